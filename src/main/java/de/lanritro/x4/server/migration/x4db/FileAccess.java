/*
 * Collects the file system operations the migration classes here perform, such as walking a tree,
 * opening streams, copying, moving and creating folders. The classes receive an implementation
 * through their constructors.
 */
package de.lanritro.x4.server.migration.x4db;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.stream.Stream;

public interface FileAccess {

    void move(Path source, Path target) throws IOException;

    Stream<Path> walk(Path path) throws IOException;

    Stream<Path> walk(Path path, int maxDepth) throws IOException;

    boolean isDirectory(Path path);

    boolean isRegularFile(Path path);

    InputStream newInputStream(Path path) throws IOException;

    OutputStream newOutputStream(Path path) throws IOException;

    void copy(Path source, Path target) throws IOException;

    void createDirectories(Path directory) throws IOException;
}
