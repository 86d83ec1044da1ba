/*
 * Fills the hooks of XsltBasedProjectMigration for the image control step. Unlike the wad-only
 * steps in this package, the filter also accepts imprint and dpr files, and all three types share
 * one stylesheet.
 */
package de.lanritro.x4.server.migration.x4db._630;

import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.migration.x4db.XsltBasedProjectMigration;
import de.lanritro.x4.server.shared.project.beans.FileType;

import java.nio.file.Path;

@UpdateVersion(majorVersion = 6, minorVersion = 3, patchVersion = 0)
@UpdateMessage("Migrating image controls...")

public class MigrateImageControl extends XsltBasedProjectMigration {

    public MigrateImageControl(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
        super(configuration, fileAccess);
    }

    /**
     * True for exactly three types: wad, imprint and dpr. Adding a file type to this migration
     * means adding it to this condition.
     */
    @Override
    protected boolean toBeTransformed(Path path) {
        FileType fileType = FileType.valueOf(path);
        return fileType == FileType.wad || fileType == FileType.imprint || fileType == FileType.dpr;
    }

    @Override
    protected String xsltLocation() {
        // One stylesheet serves all three accepted file types.
        return "/de/lanritro/x4/server/migration/x4db/_630/migrateImageControl-6.3.0.xsl";
    }

}
