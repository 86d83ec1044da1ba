/*
 * Fills the hooks of XsltBasedProjectMigration: a filter that picks bpm files and the stylesheet
 * for them. Unlike most other stylesheets in this package, this one's name carries no version
 * suffix.
 */
package de.lanritro.x4.server.migration.x4db._630;

import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.migration.x4db.XsltBasedProjectMigration;
import de.lanritro.x4.server.shared.project.beans.FileType;

import java.nio.file.Path;

/**
 * Migrates timer intermediate events in BPM process files.
 */
@UpdateVersion(majorVersion = 6, minorVersion = 3, patchVersion = 0)
@UpdateMessage("Migrating Timer Intermediate Events in BPM Processes...")

public class MigrateTimerIntermediate extends XsltBasedProjectMigration {

    public MigrateTimerIntermediate(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
        super(configuration, fileAccess);
    }

    /**
     * Compares the type from FileType.valueOf(path) directly with FileType.bpm, so only bpm files
     * return true.
     */
    @Override
    protected boolean toBeTransformed(Path path) {
        return FileType.valueOf(path) == FileType.bpm;
    }

    @Override
    protected String xsltLocation() {
        // Changing the stylesheet resource name requires changing this literal.
        return "/de/lanritro/x4/server/migration/x4db/_630/migrateTimerIntermediate.xsl";
    }
}
