/*
 * Fills the two hooks of XsltBasedProjectMigration for the FileLink step: a filter that lets
 * through only wad files, and the resource path of the stylesheet for them. It is tagged for
 * version 6.3.0, with the message given.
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
@UpdateMessage("Migrating FileLink controls...")

public class FileLinkAddFileIdSwitchAttributes extends XsltBasedProjectMigration {

    public FileLinkAddFileIdSwitchAttributes(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
        super(configuration, fileAccess);
    }

    /**
     * FileType.valueOf works out the type from the path, and every type other than wad returns
     * false.
     */
    @Override
    protected boolean toBeTransformed(Path path) {
        FileType fileType = FileType.valueOf(path);
        return fileType == FileType.wad;
    }

    @Override
    protected String xsltLocation() {
        // An absolute resource path string, so renaming or moving the .xsl file means changing
        // this literal too.
        return "/de/lanritro/x4/server/migration/x4db/_630/migrateFileLinks-6.3.0.xsl";
    }

}
