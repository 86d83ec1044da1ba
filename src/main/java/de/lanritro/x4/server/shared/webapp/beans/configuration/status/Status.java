package de.lanritro.x4.server.shared.webapp.beans.configuration.status;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * The state of a Web App: whether it is published, whether it changed since, and its data format.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Status {

    /**
     * Primitive flags are always written, as false when never set.
     */
    @XmlAttribute
    private boolean published;
    @XmlAttribute
    private boolean modified;
    @XmlAttribute
    private DataFormatVersion dataFormatVersion;

    /**
     * Lets JAXB create an instance while reading; code outside the class must pass all three
     * values.
     */
    private Status() {
    }

    public Status(boolean published, boolean modified, DataFormatVersion dataFormatVersion) {
        this.published = published;
        this.modified = modified;
        this.dataFormatVersion = dataFormatVersion;
    }
}
