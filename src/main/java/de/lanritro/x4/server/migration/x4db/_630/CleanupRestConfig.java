/*
 * Selects restconfig.xml files for an XSLT-based configuration migration and names the stylesheet
 * to use on them. Unlike the project migrations in this package, it takes an UpdateConfiguration
 * and works below the subfolder "0" of the x4db path.
 */
package de.lanritro.x4.server.migration.x4db._630;

import de.lanritro.x4.server.migration.shared.UpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.XsltBasedConfigurationMigration;

import java.nio.file.Path;

@UpdateVersion(majorVersion = 6, minorVersion = 3)
@UpdateMessage("Removing internal endpoints from restconfig.xml ...")
public class CleanupRestConfig extends XsltBasedConfigurationMigration {

    public CleanupRestConfig(UpdateConfiguration configuration) {
        super(configuration);
    }

    @Override
    protected boolean toBeTransformed(Path path) {
        // Only the file name is compared, and case is ignored, so "RestConfig.XML" in any folder
        // under the working directory matches.
        return "restconfig.xml".equalsIgnoreCase(path.getFileName().toString());
    }

    @Override
    protected String xsltLocation() {
        return "/de/lanritro/x4/server/migration/x4db/_630/cleanupRestConfig.xsl";
    }

    @Override
    protected Path getWorkingDirectory() {
        // resolve("0") builds x4dbPath/0, so restconfig.xml files elsewhere in the x4db tree are
        // not reached through this directory.
        return configuration.getX4dbPath().resolve("0");
    }

}
