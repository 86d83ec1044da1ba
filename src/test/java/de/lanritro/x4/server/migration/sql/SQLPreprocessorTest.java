/*
 * Runs SQLPreprocessor over a script with #ifdef blocks for two databases and an optional user
 * creation. For h2 only the H2 block is kept. Passing macros enables the CREATE_USER block even
 * with an empty value, replaces DB_USER and DB_PASSWORD_QUOTED, and turns __CR__ into a line
 * break.
 */
package de.lanritro.x4.server.migration.sql;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SQLPreprocessorTest {

    @Test
    void keepsTheLinesOfTheDatabaseAndReplacesTheMacrosGiven(@TempDir Path folder) throws Exception {
        File script = Files.writeString(folder.resolve("script.sql"), "#ifdef POSTGRESQL\nSELECT 1;\n#endif\n#ifdef H2\nSELECT 'Grüße';\n"
                + "#endif\n#ifdef CREATE_USER\nCREATE USER DB_USER PASSWORD DB_PASSWORD_QUOTED;__CR__GRANT ALL TO DB_USER;\n#endif\n").toFile();
        SQLPreprocessor preprocessor = new SQLPreprocessor();

        // UTF-8 whatever the default charset, which the build sets to US-ASCII
        assertEquals("SELECT 'Grüße';\n", new String(preprocessor.preprocess(script, DatabaseType.h2), UTF_8).replaceAll("\n+", "\n"));
        assertEquals("SELECT 'Grüße';\nCREATE USER alice PASSWORD 'secret';\nGRANT ALL TO alice;\n",
                new String(preprocessor.preprocess(script, DatabaseType.h2,
                        Map.of("CREATE_USER", "", "DB_USER", "alice", "DB_PASSWORD_QUOTED", "'secret'")), UTF_8).replaceAll("\n+", "\n"));
    }
}
