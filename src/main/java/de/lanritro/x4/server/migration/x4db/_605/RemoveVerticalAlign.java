/*
 * Declares a migration that applies one stylesheet to three kinds of definition documents: wad,
 * imprint and dpr. It gives the inherited XSLT-based migration a three-way file test and the
 * stylesheet's resource path, and holds no state.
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
 * Tagged for 6.0.5, 6.1.1 and 6.2.0.
 */
@UpdateVersions( {
		@UpdateVersion(majorVersion = 6, minorVersion = 0, patchVersion = 5),
		@UpdateVersion(majorVersion = 6, minorVersion = 1, patchVersion = 1),
		@UpdateVersion(majorVersion = 6, minorVersion = 2, patchVersion = 0)
})
@UpdateMessage("Removing unused attributes from  webapp definitions...")

public class RemoveVerticalAlign extends XsltBasedProjectMigration {

	public RemoveVerticalAlign(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
		super(configuration, fileAccess);
	}

	// Selects a path whose type is wad, imprint or dpr. The || chain stops at the first match, so
	// a wad file calls FileType.valueOf once, while a dpr file or a file of another type calls it
	// three times.
	@Override
	protected boolean toBeTransformed(Path inputDocument) {
		return FileType.valueOf(inputDocument) == FileType.wad ||
				FileType.valueOf(inputDocument) == FileType.imprint ||
				FileType.valueOf(inputDocument) == FileType.dpr;
	}

	@Override
	protected String xsltLocation() {
		return "/de/lanritro/x4/server/migration/x4db/_605/removeVerticalAlign.xsl";
	}

}
