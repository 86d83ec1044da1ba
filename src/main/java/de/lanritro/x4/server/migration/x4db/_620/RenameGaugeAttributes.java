/*
 * Selects every wad file for the 6.2.0 stylesheet that renames gauge element attributes.
 */
package de.lanritro.x4.server.migration.x4db._620;

import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.migration.x4db.XsltBasedProjectMigration;
import de.lanritro.x4.server.shared.project.beans.FileType;

import java.nio.file.Path;

@UpdateVersion(majorVersion = 6, minorVersion = 2, patchVersion = 0)
@UpdateMessage("Renaming Gauge Element Attributes...")
public class RenameGaugeAttributes extends XsltBasedProjectMigration {
    public RenameGaugeAttributes(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
        super(configuration, fileAccess);
    }

    @Override
    protected boolean toBeTransformed(Path path) {
        FileType fileType = FileType.valueOf(path);
        // Type comes from the path alone, so every wad file is passed to the stylesheet and no
        // other type is.
        return fileType == FileType.wad;
    }

    @Override
    protected String xsltLocation() {
        return "/de/lanritro/x4/server/migration/x4db/renameGaugeAttributes-6.2.0.xsl";
    }
}
