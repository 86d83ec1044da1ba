/*
 * Looks up the allowed top-level folders for the project's type, and returns without a check for
 * types that have none. A path with one segment must be either a known folder or a root web
 * service file. For a deeper path, only the first segment, which must be a known folder, and the
 * extension of the last segment are checked.
 */
package de.lanritro.x4.server.shared.project.validation;

import de.lanritro.x4.server.shared.exception.project.validation.ProjectValidationException;
import de.lanritro.x4.server.shared.project.beans.FileType;
import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.ProjectType;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;

import java.nio.file.Paths;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The structure of BPM and ESB projects: processes in the folder "Processes", adapters in
 * "Adapters", any file in "Resources", and web service files in the project root. Classic projects
 * and Web Apps have no required structure.
 */
public class ProjectValidatorImpl implements ProjectValidator {

    private static final String RESOURCES = "Resources";

    private static final Set<FileType> ROOT_FILES = EnumSet.of(FileType.wsinc, FileType.restconfig);

    /**
     * BPM's "Processes" accepts more file types than ESB's. RESOURCES accepts every FileType,
     * including unknown, and so any file.
     */
    private static final Map<ProjectType, Map<String, Set<FileType>>> FOLDERS = Map.of(
            ProjectType.BPM, Map.of(
                    "Processes", EnumSet.of(FileType.bpm, FileType.wrf, FileType.pld, FileType.state, FileType.domainmodel,
                            FileType.humantask, FileType.rule),
                    "Adapters", EnumSet.of(FileType.fa, FileType.tra),
                    RESOURCES, EnumSet.allOf(FileType.class)),
            ProjectType.ESB, Map.of(
                    "Processes", EnumSet.of(FileType.wrf, FileType.pld),
                    "Adapters", EnumSet.of(FileType.fa, FileType.tra),
                    RESOURCES, EnumSet.allOf(FileType.class)));

    @Override
    public void mayCreate(Project project, RepositoryPath path) throws ProjectValidationException {
        // Null for LEGACY_BPM, LEGACY_ESB and WEBAPP, which are therefore never rejected.
        Map<String, Set<FileType>> folders = FOLDERS.get(project.getType());
        if (folders == null) {
            return;
        }
        List<String> segments = path.getSegments();
        if (segments.isEmpty()) {
            throw new ProjectValidationException("Empty path in project " + project.getName());
        }
        // The type comes from the last segment's extension. For example, "Processes/Order.bpm"
        // gives bpm, which passes in a BPM project but fails in an ESB project, whose "Processes"
        // holds only wrf and pld.
        FileType fileType = FileType.valueOf(Paths.get(segments.get(segments.size() - 1)));
        if (segments.size() == 1) {
            // For example, a directory "Adapters" or a file "service.wsinc" is allowed in the
            // root, while a file "readme.txt" maps to unknown and is rejected.
            if (path.isDirectory() ? !folders.containsKey(segments.get(0)) : !ROOT_FILES.contains(fileType)) {
                throw new ProjectValidationException(path + " is not allowed in the root of a " + project.getType() + " project");
            }
        } else {
            Set<FileType> allowed = folders.get(segments.get(0));
            // A directory under a known folder always passes, whatever its name or depth.
            if (allowed == null || !(path.isDirectory() || allowed.contains(fileType))) {
                throw new ProjectValidationException(path + " is not allowed in a " + project.getType() + " project");
            }
        }
    }
}
