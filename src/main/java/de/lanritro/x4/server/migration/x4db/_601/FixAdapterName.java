/*
 * Registers the 6.0.1 adapter stylesheet as a project migration for files whose FileType is fa or
 * tra. The overrides choose those files and the classpath location of the stylesheet. The
 * configuration and file access go through the constructor to the shared XSLT base class.
 */
package de.lanritro.x4.server.migration.x4db._601;

import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.migration.x4db.XsltBasedProjectMigration;
import de.lanritro.x4.server.shared.project.beans.FileType;

import java.nio.file.Path;

@UpdateVersion(majorVersion = 6, minorVersion = 0, patchVersion = 1)
@UpdateMessage("Migrating adapters to new file format ...")
public class FixAdapterName extends XsltBasedProjectMigration {
    public FixAdapterName(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
        super(configuration, fileAccess);
    }

    @Override
    protected boolean toBeTransformed(Path path) {
        FileType fileType = FileType.valueOf(path);
        return fileType == FileType.fa || fileType == FileType.tra;
    }

    @Override
    protected String xsltLocation() {
        return "/de/lanritro/x4/server/migration/x4db/adapterMigration-6.0.1.xsl";
    }
}
