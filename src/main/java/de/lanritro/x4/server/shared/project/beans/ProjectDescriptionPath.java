package de.lanritro.x4.server.shared.project.beans;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

/**
 * A path listed in a project description, relative to the project and with "/" as separator.
 *
 * A private path is a logical path whose file lies elsewhere in the project, at its physical path.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ProjectDescriptionPath implements FilePath {

    @XmlValue
    private String path;

    @XmlAttribute
    private String physicalPath;

    /**
     * {@code true} for a folder, omitted for a file.
     */
    @XmlAttribute
    private Boolean directory;

    /**
     * No-argument constructor for JAXB.
     */
    private ProjectDescriptionPath() {
    }

    public ProjectDescriptionPath(String path) {
        this(path, false);
    }

    public ProjectDescriptionPath(String path, boolean directory) {
        this.path = normalize(path);
        // false is stored as null so the attribute is left out of the XML.
        this.directory = directory ? Boolean.TRUE : null;
    }

    public ProjectDescriptionPath(String logicalPath, String physicalPath, boolean directory) {
        this(logicalPath, directory);
        // physicalPath must not be null.
        this.physicalPath = normalize(physicalPath);
    }

    public ProjectDescriptionPath(Path relativePath, boolean directory) {
        this(relativePath.toString(), directory);
    }

    private static String normalize(String path) {
        // Backslashes from Windows paths become "/", e.g. "Processes\Order.bpm" becomes
        // "Processes/Order.bpm".
        return path.replace('\\', '/');
    }

    @Override
    public String getPath() {
        return path;
    }

    public String getFileName() {
        // Without a "/" the whole path is the file name.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    @Override
    public List<String> getSegments() {
        // split drops trailing empty names: "a/b/" gives "a", "b"; a leading "/" gives an empty
        // first name.
        return Arrays.asList(path.split("/"));
    }
}
