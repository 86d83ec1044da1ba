/*
 * Builds the sign-in server's H2 database in a temporary folder with CreateKeycloakDB and inspects
 * it over JDBC. It then uses LiquibaseHandler to roll back to the tags the build sets. query joins
 * the first column of each row, each followed by a semicolon, and gives an empty string when no
 * row matches.
 */
package de.lanritro.x4.server.migration.keycloak;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CreateKeycloakDBTest {

    @TempDir
    Path folder;

    private String url() {
        // This is a file database under the temporary folder, so the build and every later
        // connection in query open the same data.
        return "jdbc:h2:file:" + folder + "/keycloak";
    }

    private String query(String sql) throws SQLException {
        StringBuilder rows = new StringBuilder();
        try (Connection connection = DriverManager.getConnection(url(), "sa", "sa");
                ResultSet resultSet = connection.createStatement().executeQuery(sql)) {
            while (resultSet.next()) {
                rows.append(resultSet.getString(1)).append(';');
            }
        }
        return rows.toString();
    }

    @Test
    void buildsTheDatabaseOfTheSignInServer() throws SQLException {
        CreateKeycloakDB.main(new String[] {folder.toString()});

        assertEquals("x4;", query("SELECT LOGIN_THEME FROM REALM WHERE ID = 'x4'"));
        assertEquals("TRUE;", query("SELECT STANDARD_FLOW_ENABLED FROM CLIENT WHERE CLIENT_ID = 'x4'"));
        assertEquals("all-repositories;", query("SELECT NAME FROM KEYCLOAK_ROLE WHERE ID = 'role-all-repositories'"));
        assertEquals("admin;", query("SELECT USERNAME FROM USER_ENTITY"));
        // Exactly two tags exist, in the order they were applied.
        assertEquals("version1-Structure;version1-Data;", query("SELECT TAG FROM DATABASECHANGELOG WHERE TAG IS NOT NULL ORDER BY ORDEREXECUTED"));
    }

    @Test
    void rollsBackToATagAndRefusesAnUnknownOne() throws Exception {
        CreateKeycloakDB.main(new String[] {folder.toString()});

        // At version1-Data only the admin user and the roles admin and user remain. The
        // all-repositories role checked in the first test therefore comes from changes after that
        // tag.
        new LiquibaseHandler(url(), "sa", "sa", "master.changelog.xml").connect().update()
                .rollback("version1-Data").close();
        assertEquals("admin;", query("SELECT USERNAME FROM USER_ENTITY"));
        assertEquals("admin;user;", query("SELECT NAME FROM KEYCLOAK_ROLE ORDER BY NAME"));

        // At version1-Structure no user is left, but realm x4 remains, so the realm belongs to the
        // structure part.
        new LiquibaseHandler(url(), "sa", "sa", "master.changelog.xml").connect().update()
                .rollback("version1-Structure").close();
        assertEquals("", query("SELECT USERNAME FROM USER_ENTITY"));
        assertEquals("x4;", query("SELECT ID FROM REALM"));

        LiquibaseHandler handler = new LiquibaseHandler(url(), "sa", "sa", "master.changelog.xml").connect().update();
        assertThrows(LiquibaseHandlerException.class, () -> handler.rollback("version2"));
    }
}
