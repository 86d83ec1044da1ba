/*
 * Declares a migration that applies one stylesheet to both wrf and bpm documents. It gives the
 * inherited XSLT-based migration a two-type file test and the resource path of the stylesheet, and
 * has no fields.
 */
package de.lanritro.x4.server.migration.x4db._606;

import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.shared.UpdateVersions;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.migration.x4db.XsltBasedProjectMigration;
import de.lanritro.x4.server.shared.project.beans.FileType;

import java.nio.file.Path;

/**
 * Tagged for 6.0.6, 6.1.1, 6.2.1 and 6.3.0, with the update message text attached below.
 */
@UpdateVersions( {
		@UpdateVersion(majorVersion = 6, minorVersion = 0, patchVersion = 6),
		@UpdateVersion(majorVersion = 6, minorVersion = 1, patchVersion = 1),
		@UpdateVersion(majorVersion = 6, minorVersion = 2, patchVersion = 1),
		@UpdateVersion(majorVersion = 6, minorVersion = 3, patchVersion = 0)
})
@UpdateMessage("Remove Custom Placeholder ...")
public class RemoveCustomPlaceHolderfromWrfandBPM extends XsltBasedProjectMigration {

	public RemoveCustomPlaceHolderfromWrfandBPM(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
		super(configuration, fileAccess);
	}

	// Accepts a path whose type is wrf or bpm. Because of short-circuiting, a wrf file calls
	// FileType.valueOf once and any other file calls it twice.
	@Override
	protected boolean toBeTransformed(Path inputDocument) {
		return FileType.valueOf(inputDocument) == FileType.wrf || FileType.valueOf(inputDocument) == FileType.bpm;
	}

	// A single stylesheet serves both selected file types, so it has to handle wrf and bpm
	// document structures.
	@Override
	protected String xsltLocation() {
		return "/de/lanritro/x4/server/migration/x4db/_606/removeCustomPlaceHolderAndPlaceholderAction.xsl";
	}

}
