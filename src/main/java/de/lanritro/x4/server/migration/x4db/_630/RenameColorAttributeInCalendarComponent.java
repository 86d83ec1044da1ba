/*
 * Fills the hooks of XsltBasedProjectMigration for renaming calendar component attributes. Only
 * wad files pass the filter, and the stylesheet resource below holds the renaming. It is tagged
 * for version 6.3.0.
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
@UpdateMessage("Renaming CalendarComponent Attributes...")
public class RenameColorAttributeInCalendarComponent extends XsltBasedProjectMigration {

    public RenameColorAttributeInCalendarComponent(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
        super(configuration, fileAccess);
    }

    /**
     * Returns true only when FileType.valueOf(path) yields wad.
     */
    @Override
    protected boolean toBeTransformed(Path path) {
        FileType fileType = FileType.valueOf(path);
        return fileType == FileType.wad;
    }

    @Override
    protected String xsltLocation() {
        // The stylesheet's file name differs from the class name ("renameCalendarAttributes"), so
        // search for this literal when tracing it.
        return "/de/lanritro/x4/server/migration/x4db/_630/renameCalendarAttributes-6.3.0.xsl";
    }

}
