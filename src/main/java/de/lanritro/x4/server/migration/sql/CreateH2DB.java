/*
 * Command-line entry point that builds an update configuration for an H2 database under the
 * directory given as the first argument and passes it to SQLStatementExecutor.installOrUpdate.
 */
package de.lanritro.x4.server.migration.sql;

import de.lanritro.x4.server.migration.shared.UpdateConfiguration;
import de.lanritro.x4.server.shared.project.beans.Version;

public class CreateH2DB {

  public static void main(String[] args) {
    // args[0] is required; with no arguments this line throws ArrayIndexOutOfBoundsException. The
    // database name carries the current version string, so each version gets its own H2 database.
    UpdateConfiguration configuration = new UpdateConfiguration.Builder(args[0] + "/X4DB", Version.getCurrentVersion())
        .withJdbcUrl("jdbc:h2:" + args[0] + "/SQL/H2DB/" + "x4-" + Version.getCurrentVersion().toVersionString())
        .withJdbcUser("sa").withJdbcPassword("sa").toBeSilent(true).build();

    SQLStatementExecutor installer = new SQLStatementExecutor();
    installer.installOrUpdate(configuration);
  }

}
