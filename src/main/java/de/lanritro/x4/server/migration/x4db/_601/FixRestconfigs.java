/*
 * Plugs a restconfig stylesheet into the XSLT-based project migration and tags it with version
 * 6.0.0. Only wsinc and restconfig files are selected, and the stylesheet is loaded from the
 * classpath location returned below.
 */
package de.lanritro.x4.server.migration.x4db._601;

import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.migration.x4db.XsltBasedProjectMigration;
import de.lanritro.x4.server.shared.project.beans.FileType;

import java.nio.file.Path;

@UpdateVersion(majorVersion = 6, minorVersion = 0, patchVersion = 0)
@UpdateMessage("Migrating restconfigs to new file format ...")
public class FixRestconfigs extends XsltBasedProjectMigration {
    public FixRestconfigs(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
        super(configuration, fileAccess);
    }

    @Override
    protected boolean toBeTransformed(Path path) {
        FileType fileType = FileType.valueOf(path);
        // FileType is resolved from the path, and any type other than these two returns false.
        return fileType == FileType.wsinc || fileType == FileType.restconfig;
    }

    @Override
    protected String xsltLocation() {
        return "/de/lanritro/x4/server/migration/x4db/fixRestconfig.xsl";
    }
}
