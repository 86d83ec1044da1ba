/*
 * Renames evt files in a project to the wrf extension, then rewrites references to them inside bpm
 * files. execute walks the project once and makes two passes over the collected paths. The first
 * pass moves each evt file and records its old and new repository-relative names in
 * evtFilesToRename. The second pass does a literal text replacement of those names in every bpm
 * file. The bpm pass depends on the map filled by the first pass, so the two passes must keep this
 * order.
 */
package de.lanritro.x4.server.migration.x4db._600;

import com.google.common.io.ByteStreams;

import de.lanritro.x4.server.migration.shared.AbstractProjectUpdate;
import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.shared.project.beans.FileType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

@UpdateVersion(majorVersion = 6, updateOrder = 1)
@UpdateMessage("Migrating evt files to wrf and renaming references in BPM processes ...")
public class MigrateEvtToWrf extends AbstractProjectUpdate {
    private static final String EVT_EXTENSION = "evt";
    private static final String WRF_EXTENSION = "wrf";
    /**
     * Maps each old relative name to its new one, for example "proc/sub/a.evt" to
     * "proc/sub/a.wrf". It is rebuilt empty on each execute call.
     */
    private Map<String, String> evtFilesToRename;

    public MigrateEvtToWrf(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
        super(configuration, fileAccess);
    }

    @Override
    public void execute() {
        evtFilesToRename = new HashMap<String, String>();
        List<Path> filePaths;
        // Paths are collected into a list and the walk stream is closed before any file is moved,
        // so no move happens while the walk is still open.
        try (Stream<Path> paths = fileAccess.walk(configuration.getProjectPath())) {
            filePaths = paths.filter(this::isEvtOrBpmFile).collect(Collectors.toList());
        } catch (IOException e) {
            throw new RuntimeException("Could not process project: " + configuration.getProjectPath(), e);
        }
        filePaths.stream().filter(this::isEvtFile).forEach(this::migrateEvtToWrf);
        filePaths.stream().filter(this::isBpmFile).forEach(this::renameEvtReferencesInBpm);
    }

    private boolean isEvtOrBpmFile(Path path) {
        return isEvtFile(path) || isBpmFile(path);
    }

    private boolean isEvtFile(Path path) {
        // Keeps the text after the last dot, so "a.b.evt" gives "evt". A name without a dot is
        // left unchanged by the regex and is compared whole.
        String extension = path.getFileName().toString().replaceFirst(".*\\.([^\\.]+)$", "$1");
        return extension.equals(EVT_EXTENSION);
    }

    private boolean isBpmFile(Path path) {
        FileType fileType = FileType.valueOf(path);
        return fileType == FileType.bpm;
    }

    private void migrateEvtToWrf(Path evtPathFile) {
        String parentDirectories = getPathWithoutRepositoryAndFileName(evtPathFile);
        String fileName = evtPathFile.getFileName().toString();
        // Replaces the text after the last dot, so "order.evt" becomes "order.wrf".
        String newFileName = fileName.replaceAll("[^\\.]+$", WRF_EXTENSION);
        Path targetPathFile = evtPathFile.getParent().resolve(newFileName);
        try {
            // If "order.wrf" already exists, the full old name gets the suffix instead, giving
            // "order.evt.wrf". This check reads the file system directly, not through fileAccess.
            if (existsRenamedEvtFile(targetPathFile)) {
                newFileName = new StringBuilder().append(fileName).append('.').append(WRF_EXTENSION).toString();
                targetPathFile = evtPathFile.getParent().resolve(newFileName);
            }
            fileAccess.move(evtPathFile, targetPathFile);
            // The entry is added only after the move succeeds; a failed move throws and stops the
            // whole update.
            evtFilesToRename.put((parentDirectories + fileName), (parentDirectories + newFileName));
        } catch (IOException e) {
            throw new RuntimeException("Could not rename the file: " + evtPathFile.getFileName().toString(), e);
        }
    }

    private void renameEvtReferencesInBpm(Path bpmPathFile) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try (InputStream is = fileAccess.newInputStream(bpmPathFile)) {
                ByteStreams.copy(is, baos);
            }
            // The whole file is decoded as UTF-8, and each map key is replaced literally, in all
            // occurrences and not as a regex.
            String bpmStringFile = new String(baos.toByteArray(), StandardCharsets.UTF_8);
            boolean changed = false;
            for (Map.Entry<String, String> evtFileToRename : evtFilesToRename.entrySet()) {
                if (bpmStringFile.contains(evtFileToRename.getKey())) {
                    bpmStringFile = bpmStringFile.replace(evtFileToRename.getKey(), evtFileToRename.getValue());
                    changed = true;
                }
            }
            // The file is written back only when at least one key was found, so bpm files without
            // evt references keep their bytes.
            if (changed) {
                try (OutputStream os = fileAccess.newOutputStream(bpmPathFile)) {
                    os.write(bpmStringFile.getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (IOException e) {
            throw new RuntimeException("Could not read/write the bpm file: " + bpmPathFile.getFileName().toString(), e);
        }
    }

    private String getPathWithoutRepositoryAndFileName(Path evtPathFile) {
        // Example: with x4db path /data/x4db and file /data/x4db/repo/proc/sub/a.evt, this gives
        // repo/proc/sub. The next line drops repo, so the result is "proc/sub/". The file must sit
        // in a folder below the first level under the x4db path, or subpath throws
        // IllegalArgumentException.
        Path relativePathWithoutFileName = evtPathFile.subpath(configuration.getX4dbPath().getNameCount(), evtPathFile.getNameCount()).getParent();
        Path relativePathWithoutRepository = relativePathWithoutFileName.subpath(1, relativePathWithoutFileName.getNameCount());
        // Backslashes become forward slashes so keys use one separator style, and the trailing
        // slash lets the file name be appended directly.
        return relativePathWithoutRepository.toString().replaceAll("\\\\", "/") + '/';
    }

    private boolean existsRenamedEvtFile (Path targetPathFile) {
        return targetPathFile.toFile().exists();
    }
}
