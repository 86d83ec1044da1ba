/*
 * Hooks a counter-module stylesheet into the XSLT-based project migration for major version 6,
 * placed at order 500 among that version's updates. The two overrides choose which files qualify
 * and where the stylesheet is loaded from.
 */
package de.lanritro.x4.server.migration.x4db._600;

import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.migration.x4db.XsltBasedProjectMigration;
import de.lanritro.x4.server.shared.project.beans.FileType;

import java.nio.file.Path;

@UpdateVersion(majorVersion = 6, updateOrder = 500)
@UpdateMessage("Migrating counter modules in processes ...")
public class MigrateCountersInProcesses extends XsltBasedProjectMigration {
    public MigrateCountersInProcesses(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
        super(configuration, fileAccess);
    }

    @Override
    protected boolean toBeTransformed(Path path) {
        // FileType is resolved from the path, and only wrf returns true; every other type returns
        // false.
        return FileType.valueOf(path) == FileType.wrf;
    }

    @Override
    protected String xsltLocation() {
        return "/de/lanritro/x4/server/migration/x4db/counterMigration.xsl";
    }
}
