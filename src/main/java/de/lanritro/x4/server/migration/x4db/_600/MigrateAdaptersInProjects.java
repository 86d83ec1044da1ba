package de.lanritro.x4.server.migration.x4db._600;

import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.migration.x4db.XsltBasedProjectMigration;
import de.lanritro.x4.server.shared.project.beans.FileType;

import java.nio.file.Path;

/*
 * Migrates adapters in projects to the new file format
 */
@UpdateVersion(majorVersion = 6, updateOrder = 400)
@UpdateMessage("Migrating adapters to new file format ...")
public class MigrateAdaptersInProjects extends XsltBasedProjectMigration {

    public MigrateAdaptersInProjects(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
        super(configuration, fileAccess);
    }

    /*
     * Check if the given path has the file type fa or tra
     * that needs to be migrated.
     */
    @Override
    protected boolean toBeTransformed(Path path) {
        FileType fileType = FileType.valueOf(path);
        // Every fa and tra file is transformed, unlike the class-name check in
        // XsltBasedUpdateWrfAdapterOperations.
        return (fileType == FileType.fa || fileType == FileType.tra);
    }

    @Override
    protected String xsltLocation() {
        return "/de/lanritro/x4/server/migration/x4db/adapterMigration.xsl";
    }
}
