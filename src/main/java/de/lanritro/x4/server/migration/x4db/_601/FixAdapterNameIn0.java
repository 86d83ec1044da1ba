/*
 * Applies the same 6.0.1 adapter stylesheet as the project-level adapter update to adapter
 * definitions in the folder named 0 under the x4db path, not to project files. It runs at order
 * 500 within 6.0.1.
 */
package de.lanritro.x4.server.migration.x4db._601;

import de.lanritro.x4.server.migration.shared.UpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.XsltBasedConfigurationMigration;

import java.io.File;
import java.nio.file.Path;

@UpdateVersion(majorVersion = 6, minorVersion = 0, patchVersion = 1, updateOrder = 500)
@UpdateMessage("Migrate adapter definitions in 0 folder ...")
public class FixAdapterNameIn0 extends XsltBasedConfigurationMigration {
    public FixAdapterNameIn0(UpdateConfiguration configuration) {
        super(configuration);
    }

    @Override
    protected boolean toBeTransformed(Path path) {
        File file = path.toFile();
        // Selection is by name only: a regular file whose name starts with fa_ qualifies, and
        // directories are skipped.
        return file.isFile() && file.getName().startsWith("fa_");
    }

    @Override
    protected String xsltLocation() {
        return "/de/lanritro/x4/server/migration/x4db/adapterMigration-6.0.1.xsl";
    }

    @Override
    protected Path getWorkingDirectory() {
        return configuration.getX4dbPath().resolve("0");
    }
}
