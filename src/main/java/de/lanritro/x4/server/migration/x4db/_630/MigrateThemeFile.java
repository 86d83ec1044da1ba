/*
 * Fills the hooks of XsltBasedProjectMigration for theme files. The filter lets through only files
 * whose FileType is theme, and the stylesheet path below names the transformation for them. It is
 * tagged for version 6.3.0.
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
@UpdateMessage("Migrating .theme file...")

public class MigrateThemeFile extends XsltBasedProjectMigration {

    public MigrateThemeFile(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
        super(configuration, fileAccess);
    }

    /**
     * Only FileType.theme returns true, and every other type is skipped.
     */
    @Override
    protected boolean toBeTransformed(Path path) {
        FileType fileType = FileType.valueOf(path);
        return fileType == FileType.theme;
    }

    @Override
    protected String xsltLocation() {
        // Absolute resource path string, so it must match where the .xsl is packaged.
        return "/de/lanritro/x4/server/migration/x4db/_630/migrateThemeFile-6.3.0.xsl";
    }
}
