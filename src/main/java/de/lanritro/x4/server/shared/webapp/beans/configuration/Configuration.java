/*
 * JAXB root binding of a Web App configuration, with one child element each for the general, login
 * and status settings. Unmarshalling fills the fields directly through field access. A child left
 * null is not written when the object is marshalled, so a writer only sets the parts it wants in
 * the file.
 */
package de.lanritro.x4.server.shared.webapp.beans.configuration;

import de.lanritro.x4.server.shared.webapp.beans.configuration.general.General;
import de.lanritro.x4.server.shared.webapp.beans.configuration.login.Login;
import de.lanritro.x4.server.shared.webapp.beans.configuration.status.Status;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The configuration of a Web App, the file {@code <NAME_OF_PROJECT>.wac}.
 */
@XmlRootElement(name = "Configuration")
@XmlAccessorType(XmlAccessType.FIELD)
public class Configuration {

    @XmlElement(name = "General")
    private General general;

    @XmlElement(name = "Login")
    private Login login;

    @XmlElement(name = "Status")
    private Status status;

    public General getGeneral() {
        return general;
    }

    public void setGeneral(General general) {
        this.general = general;
    }

    public void setLogin(Login login) {
        this.login = login;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}
