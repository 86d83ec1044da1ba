/*
 * Declares a migration that runs one stylesheet over bpm documents to change date-time default
 * values. It supplies the inherited XSLT-based migration with a bpm-only file test and the
 * stylesheet's resource path, and keeps no state of its own.
 */
package de.lanritro.x4.server.migration.x4db._605;

import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.shared.UpdateVersions;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.migration.x4db.XsltBasedProjectMigration;
import de.lanritro.x4.server.shared.project.beans.FileType;

import java.nio.file.Path;

/**
 * Tagged for 6.0.5, 6.1.1 and 6.2.1. The last entry differs from the 6.2.0 used by the other _605
 * migrations shown here.
 */
@UpdateVersions( {
		@UpdateVersion(majorVersion = 6, minorVersion = 0, patchVersion = 5),
		@UpdateVersion(majorVersion = 6, minorVersion = 1, patchVersion = 1),
		@UpdateVersion(majorVersion = 6, minorVersion = 2, patchVersion = 1)
})
@UpdateMessage("Changing default dates in Case Management to UTC...")

public class FixCaseFeatureDateTimeDefaultValues extends XsltBasedProjectMigration {

	public FixCaseFeatureDateTimeDefaultValues(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
		super(configuration, fileAccess);
	}

	// Selects a document only when FileType.valueOf maps its path to bpm.
	@Override
	protected boolean toBeTransformed(Path inputDocument) {
		return FileType.valueOf(inputDocument) == FileType.bpm;
	}

	@Override
	protected String xsltLocation() {
		return "/de/lanritro/x4/server/migration/x4db/_605/caseFeatureDateTimeDefaultValue.xsl";
	}
}
