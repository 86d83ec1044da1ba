package de.lanritro.x4.server.shared.webapp.beans.configuration.login;

/**
 * How the users of a Web App sign in: through the sign-in server, or not at all.
 */
public enum AuthorizationFlow {
    /**
     * Written and read by constant name, as authorizationFlow="PUBLIC_ACCESS"; renaming a constant
     * changes the files.
     */
    AUTHORIZATION_CODE, PUBLIC_ACCESS
}
