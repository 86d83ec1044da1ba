/*
 * Builds a Keycloak H2 database file at args[0]/keycloak. It first runs a bundled SQL script over
 * a direct JDBC connection. It then applies classpath change logs in order through
 * LiquibaseHandler, tagging the state after the structure and after the data.
 */
package de.lanritro.x4.server.migration.keycloak;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import org.h2.tools.RunScript;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CreateKeycloakDB {

	private static final Logger LOGGER = LoggerFactory.getLogger(CreateKeycloakDB.class);

	public static void main(String[] args) {
		final String url = "jdbc:h2:file:" + args[0] + "/keycloak";

		final Properties connectionProps = new Properties();
		connectionProps.put("user", "sa");
		connectionProps.put("password", "sa");

		LiquibaseHandler keycloakDB = new LiquibaseHandler(url, connectionProps.getProperty("user"),
				connectionProps.getProperty("password"), "master.changelog.xml");

		try (Connection conn = DriverManager.getConnection(url, connectionProps);
				BufferedReader readerVersion14 = new BufferedReader(
						new InputStreamReader(CreateKeycloakDB.class.getResourceAsStream("/keycloak-database-update-14.0.0.sql")));) {

			RunScript.execute(conn, readerVersion14);

			// connect() opens a second connection for Liquibase, and each update names its own
			// change log. close() ends that second connection, while try-with-resources ends the
			// first.
			keycloakDB.connect().update("/keycloak.initial.xml").tag("version1-Structure").update("/keycloakData.xml")
					.tag("version1-Data").update("/keycloak.changes15.xml").update("/keycloak.enableAuthCodeFlow.xml")
					.update("/keycloak.addAllRepositoriesRole.xml").update("/keycloak.addX4Theme.xml").close();
		} catch (SQLException | IOException | LiquibaseHandlerException e) {
			LOGGER.error(e.getMessage(), e);
		}
	}

}
