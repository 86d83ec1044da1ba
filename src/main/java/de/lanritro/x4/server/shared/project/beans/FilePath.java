package de.lanritro.x4.server.shared.project.beans;

import java.util.List;

/**
 * A path inside a project, with "/" as separator.
 */
public interface FilePath {

    /**
     * Relative to the project, with "/" as separator, also on Windows.
     */
    String getPath();

    /**
     * @return the names of the path, e.g. "Processes" and "Order.bpm" for "Processes/Order.bpm"
     */
    List<String> getSegments();
}
