package de.lanritro.x4.server.shared.project.beans;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * A Web App project, created with the WebDesigner.
 */
public class WebPortalProject extends Project {

    /**
     * Null attributes are left out of the XML.
     */
    @XmlAttribute
    private String baseUrl;

    @XmlAttribute
    private String webResources;

    /**
     * {@code false} keeps the process API of Web Apps made before 6.2; absent for new projects.
     */
    @XmlAttribute
    private Boolean simpleDataTransport;

    /**
     * The element name in the project description selects this class, and with it the type.
     */
    public WebPortalProject() {
        super(ProjectType.WEBAPP);
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setWebResources(String webResources) {
        this.webResources = webResources;
    }
}
