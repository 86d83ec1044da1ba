/*
 * Drives SQLStatementExecutor.installOrUpdate against an H2 database in a temporary folder. Most
 * tests run it simulated and silent through simulate, which captures standard output, and check
 * with assertInOrder which scripts a given installed version picks. Two tests run it for real: one
 * repairs an existing 6.2.0 database, and one answers the prompts for a new user through standard
 * input.
 */
package de.lanritro.x4.server.migration.sql;

import static de.lanritro.x4.server.migration.sql.CreateH2DBTest.single;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lanritro.x4.server.migration.shared.UpdateConfiguration;
import de.lanritro.x4.server.shared.project.beans.Version;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Installs and updates H2 databases; the scripts that a run picks are what a simulated run prints.
 */
class SQLStatementExecutorTest {

    /**
     * The streams are saved once when the class loads, so restoreStandardStreams can undo any
     * test's System.setIn and System.setOut, even after a failure.
     */
    private static final InputStream IN = System.in;
    private static final PrintStream OUT = System.out;

    @TempDir
    Path folder;

    @AfterEach
    void restoreStandardStreams() {
        System.setIn(IN);
        System.setOut(OUT);
    }

    private String url() {
        return "jdbc:h2:" + folder.resolve("x4");
    }

    private UpdateConfiguration.Builder configuration() {
        return new UpdateConfiguration.Builder(folder.toString(), Version.getCurrentVersion())
                .withJdbcUrl(url()).withJdbcUser("sa").withJdbcPassword("sa");
    }

    /**
     * The statements a simulated, silent run prints for a database without version table and the given installed
     * version.
     */
    private String simulate(String installedVersion) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out));
        new SQLStatementExecutor().installOrUpdate(configuration().withInstalledVersion(installedVersion).toSimulate(true).toBeSilent(true).build());
        return out.toString();
    }

    private static void assertInOrder(String text, String... parts) {
        int from = 0;
        for (String part : parts) {
            // Each part is searched after the end of the previous match, and a missing part gives
            // -1, below from. For parts A and B in the text BA, A is found at 1, and the search
            // for B from 2 fails.
            int index = text.indexOf(part, from);
            assertTrue(index >= from, part + " in order in " + text);
            from = index + part.length();
        }
    }

    @Test
    void aFreshInstallRunsEveryScriptUpToTheCurrentVersionInOrder() {
        // Without an installed version the run is a fresh install: the schema is created and every
        // script up to 7.0.0 runs, while the legacy CASEID rename never appears.
        String sql = simulate(null);
        assertInOrder(sql, "CREATE SCHEMA X4SERVER;", "ADD UUID", "SET VERSION = '7.0.0'", "Runs last on every install");
        assertFalse(sql.contains("CASEID"));
    }

    @Test
    void aLegacyDatabaseRunsItsMigrationThenTheScriptsAfter600() {
        // From 5.8.2, the legacy migration replaces the schema creation and runs before the later
        // scripts, and the 5.5.4 script is skipped.
        String sql = simulate("5.8.2");
        assertInOrder(sql, "RENAME COLUMN CASEID TO CASE_ID", "ADD UUID", "SET VERSION = '7.0.0'", "Runs last on every install");
        assertFalse(sql.contains("CREATE SCHEMA") || sql.contains("5.5.4"));
    }

    @Test
    void anUpdateRunsTheNewerScriptsAndThoseOf99_99_99() {
        // From 6.2.0 the UUID column is not added again.
        String sql = simulate("6.2.0");
        assertInOrder(sql, "SET VERSION = '7.0.0'", "Runs last on every install");
        assertFalse(sql.contains("ADD UUID"));
    }

    @Test
    void aDatabaseWithoutCaseDocumentUuidsIsRepaired() throws SQLException {
        try (Connection connection = DriverManager.getConnection(url(), "sa", "sa")) {
            connection.createStatement().execute("CREATE SCHEMA X4SERVER; CREATE TABLE X4SERVER.X4_VERSION (VERSION VARCHAR(20));"
                    + "INSERT INTO X4SERVER.X4_VERSION VALUES ('6.2.0'); CREATE TABLE X4SERVER.CASE_DOCUMENTS (ID VARCHAR(36))");
        }
        // No installed version is configured, and the table says 6.2.0. The MAX(UUID) query below
        // only succeeds because the missing column was added, and it returns null for the empty
        // table.
        new SQLStatementExecutor().installOrUpdate(configuration().toBeSilent(true).build());
        try (Connection connection = DriverManager.getConnection(url(), "sa", "sa")) {
            assertEquals("7.0.0", single(connection, "SELECT VERSION FROM X4SERVER.X4_VERSION"));
            assertEquals(null, single(connection, "SELECT MAX(UUID) FROM X4SERVER.CASE_DOCUMENTS"));
        }
    }

    @Test
    void aFreshInstallCreatesTheUserAnsweredOnStandardInput() throws SQLException {
        // the first repeat of the password is wrong, so the password is asked again
        System.setIn(new ByteArrayInputStream("y\nalice\nsecret\nwrong\nsecret\nsecret\n".getBytes()));
        // The prompts go to a discarded buffer.
        System.setOut(new PrintStream(new ByteArrayOutputStream()));
        new SQLStatementExecutor().installOrUpdate(configuration().build());
        // Logging in with the answered name and password shows the user was created with them.
        try (Connection connection = DriverManager.getConnection(url(), "alice", "secret")) {
            assertEquals("7.0.0", single(connection, "SELECT VERSION FROM X4SERVER.X4_VERSION"));
        }
    }
}
