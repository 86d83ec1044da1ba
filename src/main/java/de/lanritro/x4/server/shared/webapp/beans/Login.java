package de.lanritro.x4.server.shared.webapp.beans;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * The login page of a Web App, the file {@code <NAME_OF_PROJECT>.login}.
 */
@XmlRootElement(name = "Login")
public class Login {
}
