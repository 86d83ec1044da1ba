/*
 * Fills the hooks of XsltBasedProjectMigration for iXmap usage updates. The filter does not list
 * file types here. It asks FileType whether the type counts as a process, so the set of files it
 * picks up changes whenever FileType.isProcess changes.
 */
package de.lanritro.x4.server.migration.x4db._630;

import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.migration.x4db.XsltBasedProjectMigration;
import de.lanritro.x4.server.shared.project.beans.FileType;

import java.nio.file.Path;

/**
 * Updates usages of iXmap mappings from the X4Common library in process files.
 */
@UpdateVersion(majorVersion = 6, minorVersion = 3, patchVersion = 0)
@UpdateMessage("Migrating usages from iXmap mappings from the X4Common Library...")
public class MigrateIxmapX4CommonUsages extends XsltBasedProjectMigration {

    public MigrateIxmapX4CommonUsages(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
        super(configuration, fileAccess);
    }

    /**
     * Returns FileType.valueOf(path).isProcess(), so which process types are included is decided
     * in FileType and not in this class.
     */
    @Override
    protected boolean toBeTransformed(Path path) {
        return FileType.valueOf(path).isProcess();
    }

    @Override
    protected String xsltLocation() {
        // The stylesheet resource applied to every file that passes the filter above.
        return "/de/lanritro/x4/server/migration/x4db/_630/migrateIxmapX4CommonUsages-6.3.0.xsl";
    }

}
