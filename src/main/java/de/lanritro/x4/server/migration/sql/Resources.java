/*
 * Copies a class-path resource tree into a fresh temporary directory, whether the resource lies in
 * a plain directory or inside a jar. The constructor resolves the source, then copies it at once.
 * getPath returns the copy. close deletes the copy and closes any zip file system opened for a
 * jar. The class is meant for try-with-resources.
 */
package de.lanritro.x4.server.migration.sql;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.Collections;
import java.util.Comparator;
import java.util.stream.Stream;

public class Resources implements AutoCloseable {
    private Path workingDir;

    private Path fileSystemDir;
    /**
     * This is set only for jar resources and is closed in close().
     */
    private FileSystem fileSystem;

    public Resources(String resourcePath) {
        try {
            fileSystemDir = getResourcePath(resourcePath);
            createTempDirectory();
        } catch (IOException | URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    public Path getPath() {
        return workingDir;
    }

    private Path getResourcePath(String resourcePath) throws IOException, URISyntaxException {
        // The resource must exist on the class path; otherwise getResource returns null and this
        // line throws.
        URI uri = getClass().getClassLoader().getResource(resourcePath).toURI();

        Path path;

        if (uri.getScheme().equals("jar")) {
            try {
                // The code reuses a jar file system already open for this URI and opens a new one
                // only when none exists.
                fileSystem = FileSystems.getFileSystem(uri);
            } catch (FileSystemNotFoundException e) {
                fileSystem = FileSystems.newFileSystem(uri, Collections.<String, String>emptyMap());
            }

            path = fileSystem.getPath(resourcePath);
        } else {
            path = Paths.get(uri);
        }

        return path;
    }

    /**
     * Files.walk lists each directory before its contents, so target directories exist before
     * their files are copied. Copying a directory entry creates an empty directory.
     */
    private void createTempDirectory() {
        try {
            workingDir = Files.createTempDirectory("");
            try (Stream<Path> paths = Files.walk(fileSystemDir)) {
                paths.filter(this::isNotRootDirectory).map(Path::toAbsolutePath)
                    .forEach(this::copyPath);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private boolean isNotRootDirectory(final Path path) {
        return !fileSystemDir.equals(path);
    }

    private void copyPath(final Path path) {
        try {
            // The relative part is converted to a String so that a jar path can be resolved
            // against the default file system; resolving a Path from another provider would throw.
            // For example, resource root "sql" and entry "sql/h2/a.sql" give workingDir/h2/a.sql.
            final Path targetPath =
                workingDir.resolve(fileSystemDir.toAbsolutePath().relativize(path).toString());
            Files.copy(path, targetPath, StandardCopyOption.REPLACE_EXISTING);

            // every copied file gets a trailing line break
            if (Files.isRegularFile(targetPath)) {
                Files.write(targetPath, System.lineSeparator().getBytes(),
                    StandardOpenOption.APPEND);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.AutoCloseable#close()
     */
    @Override
    public void close() {
        try {
            if (Files.exists(workingDir)) {
                // delete children before their directories
                try (Stream<Path> paths = Files.walk(workingDir)) {
                    // Reverse lexicographic order puts deeper paths first. Failed deletes are
                    // ignored.
                    paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
                }
            }
            if (fileSystem != null) {
                fileSystem.close();
            }
        } catch (IOException e) {
            // do nothing
        }
    }
}
