/*
 * Implements FileAccess by delegating each call directly to java.nio.file.Files, so results and
 * exceptions are exactly those of Files.
 */
package de.lanritro.x4.server.migration.x4db;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

/**
 * File access on the file system of the machine.
 */
public class DefaultFileSystemAccess implements FileAccess {

    @Override
    public void move(Path source, Path target) throws IOException {
        // Without copy options, this fails if the target already exists.
        Files.move(source, target);
    }

    @Override
    public Stream<Path> walk(Path path) throws IOException {
        // The returned stream is lazy and holds directory handles, so the caller must close it.
        return Files.walk(path);
    }

    @Override
    public Stream<Path> walk(Path path, int maxDepth) throws IOException {
        // A maxDepth of 0 yields only the given path itself.
        return Files.walk(path, maxDepth);
    }

    @Override
    public boolean isDirectory(Path path) {
        // Follows symbolic links, and returns false for a path that does not exist.
        return Files.isDirectory(path);
    }

    @Override
    public boolean isRegularFile(Path path) {
        return Files.isRegularFile(path);
    }

    @Override
    public InputStream newInputStream(Path path) throws IOException {
        return Files.newInputStream(path);
    }

    @Override
    public OutputStream newOutputStream(Path path) throws IOException {
        // Without options, creates the file or truncates an existing one.
        return Files.newOutputStream(path);
    }

    @Override
    public void copy(Path source, Path target) throws IOException {
        // Fails if the target already exists.
        Files.copy(source, target);
    }

    @Override
    public void createDirectories(Path directory) throws IOException {
        // Does not fail if the directory already exists.
        Files.createDirectories(directory);
    }
}
