/*
 * Moves every .wsinc file found anywhere under a BPM project's folder to the project root, and
 * then repairs the places that point to the old location. execute walks the project tree, and for
 * each wsinc file moveWsinc picks a target name that is free. moveWsinc then moves the file, swaps
 * its entry in the shared ProjectDescription and saves it. Last, migrateWsincReferences rewrites
 * the old repository-relative path to the new one in every wsinc, restconfig and restconfig.xml
 * file under the whole x4db tree. Failed I/O is wrapped in a RuntimeException.
 */
package de.lanritro.x4.server.migration.x4db._630;

import com.google.common.io.ByteStreams;
import com.google.common.io.Files;

import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.BaseProjectDescriptionUpdate;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.shared.project.beans.FileType;
import de.lanritro.x4.server.shared.project.beans.ProjectDescription;
import de.lanritro.x4.server.shared.project.beans.ProjectDescriptionPath;
import de.lanritro.x4.server.shared.project.beans.ProjectType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

@UpdateVersion(majorVersion = 6, minorVersion = 3, patchVersion = 0)
@UpdateMessage("Move wsinc files in BPM projects from the Activities folder to the project root...")
public class MoveWsincFileForBpmProjects extends BaseProjectDescriptionUpdate {

    public MoveWsincFileForBpmProjects(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
        super(configuration, fileAccess);
    }

    @Override
    public void execute() {
        final Optional<ProjectDescription> projectDescription = getProjectDescription();

        // Projects that are not BPM, and cases where no description is found, are left untouched.
        if (projectDescription.isPresent() && projectDescription.get().getProjectType() == ProjectType.BPM) {
            // The walk stream is opened in try-with-resources so that it is closed. The same
            // ProjectDescription instance is passed to every moveWsinc call, so the edits add up
            // across files.
            try (Stream<Path> paths = fileAccess.walk(configuration.getProjectPath())) {
                paths
                        .filter(this::isWsincFile)
                        .forEach(wsincFile -> moveWsinc(wsincFile, projectDescription.get()));
            } catch (final IOException e) {
                throw new RuntimeException("Could not process project: " + configuration.getProjectPath(), e);
            }
        }
    }

    /**
     * Guava's getFileExtension returns the text after the last dot. The comparison with the enum
     * name is case-sensitive, so "x.WSINC" does not match.
     */
    private boolean isWsincFile(final Path path) {
        return Files.getFileExtension(path.toString()).equals(FileType.wsinc.name());
    }

    private void moveWsinc(final Path sourcePath, final ProjectDescription projectDescription) {
        final String fileName = sourcePath.getFileName().toString();
        // The target is x4db/repository/project/fileName. A name that another wsinc file already
        // holds there gets a counter, e.g. "Orders_1.wsinc".
        Path targetPath =
                configuration.getX4dbPath().resolve(configuration.getRepositoryName()).resolve(configuration.getProjectName()).resolve(fileName);
        // The loop stops at a target that is not a regular file, or at the source itself, which
        // means the file is already in the root. Each try is built from the original base name, so
        // names go Orders_1, Orders_2, and never Orders_1_2.
        for (int i = 1; fileAccess.isRegularFile(targetPath) && !targetPath.equals(sourcePath); i++) {
            targetPath = targetPath.resolveSibling(Files.getNameWithoutExtension(fileName) + "_" + i + "." + FileType.wsinc.name());
        }

        try {
            fileAccess.move(sourcePath, targetPath);

            // Replace the project path entry of the wsinc file with one for its new location
            final Optional<ProjectDescriptionPath> oldWsincPath = projectDescription.getProjectPaths().stream()
                    .filter(p -> p.getFileName().equals(fileName))
                    .findFirst();

            // The first entry whose file name equals the old name is removed. If there is none,
            // the new entry is still added.
            if (oldWsincPath.isPresent()) {
                projectDescription.getProjectPaths().remove(oldWsincPath.get());
            }

            projectDescription.getProjectPaths().add(new ProjectDescriptionPath(targetPath.getFileName().toString(), false));
            // The description is written after each moved file, not once at the end.
            writeProjectDescription(projectDescription);

            // Both paths are turned into the same repository-relative form before the text
            // replacement. For example, "proj/Activities/Orders.wsinc" becomes
            // "proj/Orders_1.wsinc".
            final String sourcePathAsString = getPathWithoutRepository(sourcePath);
            final String targetPathAsString = getPathWithoutRepository(targetPath);

            migrateWsincReferences(sourcePathAsString, targetPathAsString);
        } catch (final IOException e) {
            throw new RuntimeException("Could not move the file: " + sourcePath.toString(), e);
        }
    }

    /**
     * The result keeps the file name. For example, with x4db /data/x4db (2 names) and path
     * /data/x4db/repo/proj/Activities/A.wsinc (6 names), subpath(3, 6) gives
     * proj/Activities/A.wsinc. The path must lie under the x4db path.
     */
    private String getPathWithoutRepository(final Path path) {
        // Strip the x4db path and the repository name
        final Path relativePathWithoutFileName = path.subpath(configuration.getX4dbPath().getNameCount() + 1, path.getNameCount());
        // Backslashes become forward slashes, so the result matches the slash form of references
        // on Windows too.
        return relativePathWithoutFileName.toString().replaceAll("\\\\", "/");
    }

    private void migrateWsincReferences(final String sourcePath, final String targetPath) {
        // The whole x4db tree is searched, across all repositories, and not just the current
        // project.
        try (Stream<Path> paths = fileAccess.walk(configuration.getX4dbPath())) {
            paths
                    .filter(this::isRestconfigFile)
                    .forEach(configFile -> searchReferenceAndMigrate(configFile, sourcePath, targetPath));
        } catch (final IOException e) {
            throw new RuntimeException("Could not process repository: " + configuration.getX4dbPath(), e);
        }
    }

    private boolean isRestconfigFile(final Path path) {
        final String extension = Files.getFileExtension(path.toString());
        // Three kinds of file are matched: the wsinc extension, the restconfig extension, or a
        // file named exactly restconfig.xml (case-sensitive here, unlike CleanupRestConfig).
        return FileType.wsinc.name().equals(extension) || FileType.restconfig.name().equals(extension) || "restconfig.xml".equals(path.getFileName().toString());
    }

    private void searchReferenceAndMigrate(final Path searchIn, final String sourcePath, final String targetPath) {
        try {
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();

            try (InputStream is = fileAccess.newInputStream(searchIn)) {
                ByteStreams.copy(is, baos);
            }

            // The whole file is read into memory and decoded as UTF-8, then written back in the
            // same encoding.
            String fileAsString = new String(baos.toByteArray(), StandardCharsets.UTF_8);

            // Files that do not contain the old path are not rewritten at all.
            if (fileAsString.contains(sourcePath)) {
                // Pattern.quote and Matcher.quoteReplacement make both strings literal, so dots
                // and dollar signs in paths are not read as regex syntax. Every occurrence is
                // replaced.
                fileAsString = fileAsString.replaceAll(Pattern.quote(sourcePath), Matcher.quoteReplacement(targetPath));

                try (OutputStream os = fileAccess.newOutputStream(searchIn)) {
                    os.write(fileAsString.getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (final IOException e) {
            throw new RuntimeException("Could not read or write the file: " + searchIn.getFileName().toString(), e);
        }
    }
}
