/*
 * Fills the hooks of XsltBasedProjectMigration for the empty-attribute step. The filter accepts
 * only wad files, and the stylesheet path names the transformation for them. It is tagged for
 * version 6.3.0.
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
@UpdateMessage("Removing empty attributes...")

public class RemoveEmptyAttributes extends XsltBasedProjectMigration {

    public RemoveEmptyAttributes(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
        super(configuration, fileAccess);
    }

    /**
     * Only FileType.wad returns true, and every other type derived from the path is skipped.
     */
    @Override
    protected boolean toBeTransformed(Path path) {
        FileType fileType = FileType.valueOf(path);
        return fileType == FileType.wad;
    }

    @Override
    protected String xsltLocation() {
        // Renaming the .xsl file means changing this literal to match.
        return "/de/lanritro/x4/server/migration/x4db/_630/removeEmptyAttributes-6.3.0.xsl";
    }

}
