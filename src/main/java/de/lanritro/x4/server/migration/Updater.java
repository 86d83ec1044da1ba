/*
 * Parses the command-line options into an UpdateConfiguration and runs the update steps in a fixed
 * order. The SQL step runs only when a JDBC URL is given. The installation migration always runs
 * before the project migration. Every step receives the same configuration object, and the target
 * version is always the current release.
 */
package de.lanritro.x4.server.migration;

import de.lanritro.x4.server.migration.shared.UpdateConfiguration;
import de.lanritro.x4.server.migration.sql.SQLStatementExecutor;
import de.lanritro.x4.server.migration.x4db.Main;
import de.lanritro.x4.server.migration.x4db.X4ConfigurationMigration;
import de.lanritro.x4.server.migration.x4db.X4ProjectMigration;
import de.lanritro.x4.server.shared.project.beans.Version;

import joptsimple.ArgumentAcceptingOptionSpec;
import joptsimple.OptionParser;
import joptsimple.OptionSet;

/**
 * The update program: installs or updates the SQL database when a JDBC URL is given, then updates the installation
 * and every project of the X4DB to the current version.
 */
public class Updater {

    public static void main(String[] args) {

        // Runs before any option parsing, so that later log output, including that of the update
        // steps, goes through the configured setup.
        Main.configureLog4j();

        OptionParser optionParser = new OptionParser();
        // "-d" is the only required option, and parse throws if it is missing. Its value becomes
        // the directory passed to the Builder.
        ArgumentAcceptingOptionSpec<String> dirParameter = optionParser.accepts("d").withRequiredArg().required();
        // For an option that is absent, value() returns null, which is passed on to the Builder
        // unchanged.
        ArgumentAcceptingOptionSpec<String> installedVersionParameter = optionParser.accepts("installedVersion").withRequiredArg();
        ArgumentAcceptingOptionSpec<String> jdbcUrlParameter = optionParser.accepts("jdbcUrl").withRequiredArg();
        ArgumentAcceptingOptionSpec<String> jdbcUserParameter = optionParser.accepts("jdbcUser").withRequiredArg();
        ArgumentAcceptingOptionSpec<String> jdbcPasswordParameter = optionParser.accepts("jdbcPassword").withRequiredArg();
        // These three are plain flags without arguments, and only their presence is read, through
        // has().
        optionParser.accepts("simulate");
        optionParser.accepts("synchronize");
        optionParser.accepts("silent");

        OptionSet parameters = optionParser.parse(args);

        UpdateConfiguration configuration = new UpdateConfiguration.Builder(dirParameter.value(parameters), Version.getCurrentVersion())
                .withInstalledVersion(installedVersionParameter.value(parameters))
                .withJdbcUrl(jdbcUrlParameter.value(parameters))
                .withJdbcUser(jdbcUserParameter.value(parameters))
                .withJdbcPassword(jdbcPasswordParameter.value(parameters))
                .toSimulate(parameters.has("simulate"))
                .toSynchronize(parameters.has("synchronize"))
                .toBeSilent(parameters.has("silent"))
                .build();

        // A null URL, meaning no -jdbcUrl option, skips the database step entirely, and the JDBC
        // user and password are then never used here.
        if (configuration.getJdbcUrl() != null) {
            new SQLStatementExecutor().installOrUpdate(configuration);
        }
        // The installation update must come before the project update.
        new X4ConfigurationMigration(configuration).update();
        new X4ProjectMigration(configuration).update();
    }
}
