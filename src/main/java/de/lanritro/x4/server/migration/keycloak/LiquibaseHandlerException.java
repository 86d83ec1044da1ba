/*
 * Checked exception raised by LiquibaseHandler, carrying only a message.
 */
package de.lanritro.x4.server.migration.keycloak;

public class LiquibaseHandlerException extends Exception {
	private static final long serialVersionUID = 1L;

	public LiquibaseHandlerException(String errorMessage) {
		super(errorMessage);
	}

}
