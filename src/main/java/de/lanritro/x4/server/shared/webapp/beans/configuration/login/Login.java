/*
 * JAXB binding of the Login element with one authorizationFlow attribute, written as the enum
 * constant's name. A new object starts with AUTHORIZATION_CODE, and unmarshalling a file without
 * that attribute leaves this default in place.
 */
package de.lanritro.x4.server.shared.webapp.beans.configuration.login;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * The login settings of a Web App.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Login {

    @XmlAttribute
    private AuthorizationFlow authorizationFlow = AuthorizationFlow.AUTHORIZATION_CODE;

    public void setAuthorizationFlow(AuthorizationFlow authorizationFlow) {
        this.authorizationFlow = authorizationFlow;
    }
}
