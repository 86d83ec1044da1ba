/*
 * Selects every bpm project file for the stylesheet that adds UUIDs to cases. Files of any other
 * type are skipped.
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
@UpdateMessage("Adding UUID to Cases ...")
public class AddUuidToCases extends XsltBasedProjectMigration{

    public AddUuidToCases(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
        super(configuration, fileAccess);
    }

    @Override
    protected boolean toBeTransformed(Path path) {
        FileType fileType = FileType.valueOf(path);
        // Type is derived from the path alone, so each bpm file is selected whatever it contains.
        return fileType == FileType.bpm;
    }

    @Override
    protected String xsltLocation() {
        // Unlike most stylesheets in this migration set, this one sits in the _620 subfolder and
        // has no version suffix in its name.
        return "/de/lanritro/x4/server/migration/x4db/_620/addUuidToCases.xsl";
    }
}
