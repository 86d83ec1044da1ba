package de.lanritro.x4.server.shared.project.beans;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * A path inside a project of a repository, given by its names.
 */
public class RepositoryPath {

    /**
     * A valid file or folder name: no character that a file system forbids, and not "." or "..".
     */
    public static final Pattern PATTERN_VALID_PATH_SEGMENT = Pattern.compile("(?!\\.{1,2}$)[^\\\\/:*?\"<>|\\p{Cntrl}]+");

    /**
     * Check each segment against PATTERN_VALID_PATH_SEGMENT with matches(); the lookahead alone
     * rejects "." and "..".
     */
    private final String repository;
    private final String project;
    private final boolean directory;
    private final List<String> segments;

    public RepositoryPath(String repository, String project, boolean directory, String... segments) {
        this.repository = repository;
        this.project = project;
        this.directory = directory;
        // A fixed-size list backed by the given array; set() writes through, add() throws.
        this.segments = Arrays.asList(segments);
    }

    public boolean isDirectory() {
        return directory;
    }

    public List<String> getSegments() {
        return segments;
    }

    @Override
    public String toString() {
        // A folder has no trailing "/"; with no segments the text ends in "/".
        return repository + "/" + project + "/" + String.join("/", segments);
    }
}
