/*
 * Clears adapter states in project fa and tra files using the 6.0.2 adapter stylesheet, through
 * the XSLT-based project migration. It carries three version tags, 6.0.2, 6.1.1 and 6.2.0. It
 * shares its stylesheet with the class that handles the folder named 0.
 */
package de.lanritro.x4.server.migration.x4db._602;

import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.shared.UpdateVersions;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.migration.x4db.XsltBasedProjectMigration;
import de.lanritro.x4.server.shared.project.beans.FileType;

import java.nio.file.Path;

/**
 * Listing several UpdateVersion entries inside UpdateVersions tags this same update with each of
 * the three versions.
 */
@UpdateVersions({@UpdateVersion(majorVersion = 6, minorVersion = 0, patchVersion = 2),
        @UpdateVersion(majorVersion = 6, minorVersion = 1, patchVersion = 1),
        @UpdateVersion(majorVersion = 6, minorVersion = 2, patchVersion = 0)})
@UpdateMessage("Clear adapter states ...")
public class RemoveStatesFromAdapters extends XsltBasedProjectMigration {

    public RemoveStatesFromAdapters(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
        super(configuration, fileAccess);
    }

    @Override
    protected boolean toBeTransformed(Path path) {
        FileType fileType = FileType.valueOf(path);
        return fileType == FileType.fa || fileType == FileType.tra;
    }

    @Override
    protected String xsltLocation() {
        return "/de/lanritro/x4/server/migration/x4db/adapterMigration-6.0.2.xsl";
    }
}
