/*
 * Fills the hooks of XsltBasedProjectMigration for wad files, using a stylesheet about components
 * inside MasterDetail. Unlike the other steps here, it carries the UpdateVersions container, which
 * lists both 6.3.0 and 6.3.1.
 */
package de.lanritro.x4.server.migration.x4db._630;

import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.shared.UpdateVersions;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.migration.x4db.XsltBasedProjectMigration;
import de.lanritro.x4.server.shared.project.beans.FileType;

import java.nio.file.Path;

/**
 * Two UpdateVersion entries are grouped in UpdateVersions, so this class is tagged with patch 0
 * and patch 1.
 */
@UpdateVersions({@UpdateVersion(majorVersion = 6, minorVersion = 3, patchVersion = 0),
                 @UpdateVersion(majorVersion = 6, minorVersion = 3, patchVersion = 1)})
@UpdateMessage("Removing default, path and showInMenu attributes in components inside MasterDetail...")
public class RemoveUnusedAttributeInComponentsInsideMasterDetail extends XsltBasedProjectMigration {

    public RemoveUnusedAttributeInComponentsInsideMasterDetail(ProjectUpdateConfiguration configuration,
            FileAccess fileAccess) {
        super(configuration, fileAccess);
    }

    // Only wad files are selected, using the type that FileType.valueOf derives from the path.
    @Override
    protected boolean toBeTransformed(Path path) {
        FileType fileType = FileType.valueOf(path);
        return fileType == FileType.wad;
    }

    @Override
    protected String xsltLocation() {
        // The resource name keeps the "-6.3.0" suffix even though the class is also tagged 6.3.1.
        return "/de/lanritro/x4/server/migration/x4db/_630/removeUnusedAttributesInComponentsInsideMasterDetail-6.3.0.xsl";
    }

}
