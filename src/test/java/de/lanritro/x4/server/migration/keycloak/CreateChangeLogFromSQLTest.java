/*
 * Feeds CreateChangeLogFromSQL a small SQL dump and a table list. It then reduces the change log
 * written beside them to one line per change set and compares those lines. The expectations show
 * the rules: rows come out in the order of the tables file, columns are named by position, and
 * each insert is paired with a DELETE rollback.
 */
package de.lanritro.x4.server.migration.keycloak;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CreateChangeLogFromSQLTest {

    @Test
    void writesAChangeSetForEachRowInTheOrderOfTheTables(@TempDir Path folder) throws Exception {
        // The dump lists USER_ENTITY first and has a DATABASECHANGELOG row. The expected output
        // follows the tables file instead and has no change set for the table that file leaves
        // out.
        Path dump = Files.writeString(folder.resolve("dump.sql"), String.join("\n",
                "INSERT INTO \"PUBLIC\".\"DATABASECHANGELOG\" VALUES('x4-realm', 'x4', 'keycloak.initial.xml');",
                "INSERT INTO \"PUBLIC\".\"USER_ENTITY\" VALUES('user-admin', 'admin', TRUE, NULL, 1625097600000, -1);",
                "INSERT INTO \"PUBLIC\".\"COMPOSITE_ROLE\" VALUES('role-admin', 'role-user', FALSE);",
                "INSERT INTO \"PUBLIC\".\"POLICY_CONFIG\" VALUES('policy-default', 'code', STRINGDECODE('$evaluation.grant();\\n'));"));
        // addlastToDelete makes the rollback of COMPOSITE_ROLE also match on its last column,
        // DEFAULT, besides the first column every rollback uses.
        Path tables = Files.writeString(folder.resolve("tables.xml"), "<tables>"
                + "<table name=\"COMPOSITE_ROLE\" addlastToDelete=\"true\"><column>COMPOSITE</column><column>CHILD</column>"
                + "<column>DEFAULT</column></table>"
                + "<table name=\"USER_ENTITY\"><column>ID</column><column>USERNAME</column><column>ENABLED</column>"
                + "<column>EMAIL</column><column>CREATED</column><column>NOT_BEFORE</column></table>"
                + "<table name=\"POLICY_CONFIG\"><column>POLICY_ID</column><column>NAME</column><column>VALUE</column></table>"
                + "</tables>");

        CreateChangeLogFromSQL.main(new String[] {dump.toString(), tables.toString()});

        String changeLog = Files.readString(folder.resolve("keycloakData.xml")).replaceAll(">\\s+<", "><");
        // The NULL email becomes a column without value. The decoded line breaks show as &#10;,
        // and the expected policy value begins with a comment line that is not in the dump, so the
        // tool adds it.
        assertEquals(List.of(
                "COMPOSITE_ROLE|COMPOSITE=role-admin|CHILD=role-user|DEFAULT=FALSE|"
                        + "DELETE FROM COMPOSITE_ROLE WHERE COMPOSITE='role-admin' AND DEFAULT='FALSE'",
                "USER_ENTITY|ID=user-admin|USERNAME=admin|ENABLED=TRUE|EMAIL|CREATED=1625097600000|NOT_BEFORE=-1|"
                        + "DELETE FROM USER_ENTITY WHERE ID='user-admin'",
                "POLICY_CONFIG|POLICY_ID=policy-default|NAME=code|VALUE=// by default, grants any permission associated with "
                        + "this policy&#10;$evaluation.grant();&#10;|DELETE FROM POLICY_CONFIG WHERE POLICY_ID='policy-default'"),
                changeSets(changeLog));
    }

    /**
     * Each change set as "table|column=value|...|rollback".
     */
    private static List<String> changeSets(String changeLog) {
        List<String> changeSets = new ArrayList<>();
        // tableName must be the last attribute of insert, and the rollback must follow the insert
        // directly, which holds once whitespace between tags is stripped. The lazy groups keep
        // each match to one change set.
        Matcher changeSet = Pattern.compile("<insert [^>]*tableName=\"(\\w+)\">(.*?)</insert><rollback>(.*?)</rollback>").matcher(changeLog);
        while (changeSet.find()) {
            StringBuilder text = new StringBuilder(changeSet.group(1));
            // The value group is optional. <column name="EMAIL"/> adds |EMAIL, while <column
            // name="ID" value="user-admin"/> adds |ID=user-admin.
            Matcher column = Pattern.compile("<column name=\"(\\w+)\"( value=\"(.*?)\")?/>").matcher(changeSet.group(2));
            while (column.find()) {
                text.append('|').append(column.group(1)).append(column.group(2) == null ? "" : "=" + column.group(3));
            }
            // Values and rollback are compared as raw text without XML decoding, which is why
            // &#10; stays in the expected strings.
            changeSets.add(text.append('|').append(changeSet.group(3)).toString());
        }
        return changeSets;
    }
}
