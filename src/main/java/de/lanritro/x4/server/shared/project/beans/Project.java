package de.lanritro.x4.server.shared.project.beans;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * A project of a repository, with the paths of its content. The kind of project is given by the
 * subclass that is stored in the project description.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Project {

    /**
     * Repository, name and type are not written to the project description; only the constructors
     * set them.
     */
    @XmlTransient
    private String repository;

    @XmlTransient
    private String name;

    @XmlTransient
    private ProjectType type;

    /**
     * The web service mode of ESB and BPM projects, e.g. "classic"; absent for new projects.
     */
    @XmlAttribute
    private String webServiceMode;

    /**
     * Each path is written as a "Path" element.
     */
    @XmlElement(name = "Path")
    private final List<ProjectDescriptionPath> paths = new ArrayList<>();

    /**
     * No-argument constructor for JAXB; type stays null unless a subclass sets it.
     */
    protected Project() {
    }

    /**
     * Subclasses fix the type that their XML element stands for.
     */
    protected Project(ProjectType type) {
        this.type = type;
    }

    /**
     * Creates a project of the given type, e.g. to validate content against the structure of that
     * type. Only repository, name and type are kept; the other values describe a project on the
     * server and are not part of a project description.
     */
    public Project(String repository, String name, UUID id, ProjectType type, String version, ProjectProperties properties,
            Set<String> dependencies, boolean readOnly) {
        // id, version, properties, dependencies and readOnly are ignored.
        this(type);
        this.repository = repository;
        this.name = name;
    }

    public String getRepository() {
        return repository;
    }

    public String getName() {
        return name;
    }

    public ProjectType getType() {
        return type;
    }

    /**
     * @return the live list of the project's paths
     */
    public List<ProjectDescriptionPath> getPaths() {
        return paths;
    }
}
