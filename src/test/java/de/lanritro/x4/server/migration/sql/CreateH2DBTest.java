/*
 * Runs CreateH2DB twice on the same folder and checks that the second run leaves a database
 * already at 7.0.0 untouched. A row inserted between the runs must survive, and the version table
 * must still read 7.0.0.
 */
package de.lanritro.x4.server.migration.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CreateH2DBTest {

    @Test
    void createsTheDatabaseAtTheCurrentVersionAndThenFindsItUpToDate(@TempDir Path base) throws SQLException {
        CreateH2DB.main(new String[] {base.toString()});
        // The database file is named after the version, under SQL/H2DB in the given folder.
        String url = "jdbc:h2:" + base + "/SQL/H2DB/x4-7.0.0";
        try (Connection connection = DriverManager.getConnection(url, "sa", "sa")) {
            connection.createStatement().execute("INSERT INTO X4SERVER.CASE_DOCUMENTS (ID, CASE_ID, NAME, UUID) VALUES ('1', 'c', 'n', 'u')");
        }

        CreateH2DB.main(new String[] {base.toString()});

        try (Connection connection = DriverManager.getConnection(url, "sa", "sa")) {
            assertEquals("7.0.0", single(connection, "SELECT VERSION FROM X4SERVER.X4_VERSION"));
            assertEquals("u", single(connection, "SELECT UUID FROM X4SERVER.CASE_DOCUMENTS"));
        }
    }

    /**
     * Returns column one of the first row, so the query must return at least one row.
     * SQLStatementExecutorTest imports this helper too.
     */
    static String single(Connection connection, String query) throws SQLException {
        try (ResultSet resultSet = connection.createStatement().executeQuery(query)) {
            resultSet.next();
            return resultSet.getString(1);
        }
    }
}
