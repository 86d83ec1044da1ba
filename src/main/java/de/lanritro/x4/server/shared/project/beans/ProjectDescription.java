package de.lanritro.x4.server.shared.project.beans;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The project description, the file {@code <NAME_OF_PROJECT>.project} in the root folder of a
 * project: the version the project was migrated to, for snapshots the timestamp of the last update
 * step, and the project with its paths.
 */
@XmlRootElement(name = "ProjectDescription")
@XmlAccessorType(XmlAccessType.FIELD)
public class ProjectDescription {

    /**
     * Kept as text; parse it with Version to compare.
     */
    @XmlAttribute
    private String version;

    /**
     * An ISO-8601 date-time, omitted when null.
     */
    @XmlAttribute
    private String timestamp;

    /**
     * The element name decides the subclass, and so the project type; other names are not read as
     * a project.
     */
    @XmlElements({
        @XmlElement(name = "BPMProject", type = BPMProject.class),
        @XmlElement(name = "ESBProject", type = ESBProject.class),
        @XmlElement(name = "LegacyBPMProject", type = LegacyBPMProject.class),
        @XmlElement(name = "LegacyESBProject", type = LegacyESBProject.class),
        @XmlElement(name = "WebPortalProject", type = WebPortalProject.class)
    })
    private Project project;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * @return the project, or null if none is set
     */
    public Project getProject() {
        return project;
    }

    public void setProject(Project project) {
        this.project = project;
    }

    /**
     * @return the type of the stored project, or null if none is set
     */
    public ProjectType getProjectType() {
        // Null-safe, unlike getBPMProject and getProjectPaths.
        return project == null ? null : project.getType();
    }

    public BPMProject getBPMProject() {
        // Throws ClassCastException for any other project type; gives null when no project is set.
        return (BPMProject) project;
    }

    /**
     * @return the live list of the project's paths
     */
    public List<ProjectDescriptionPath> getProjectPaths() {
        // Throws NullPointerException when no project is set.
        return project.getPaths();
    }
}
