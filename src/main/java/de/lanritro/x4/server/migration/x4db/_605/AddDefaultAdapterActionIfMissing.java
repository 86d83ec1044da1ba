/*
 * Declares a project migration that applies one XSLT stylesheet to wrf documents. It holds no
 * state of its own and supplies the inherited XSLT-based migration with two things: a test for
 * which files it selects and the resource path of the stylesheet.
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
 * Tags the migration with three release versions (6.0.5, 6.1.1 and 6.2.0) and attaches the update
 * message text below.
 */
@UpdateVersions( {
		@UpdateVersion(majorVersion = 6, minorVersion = 0, patchVersion = 5),
		@UpdateVersion(majorVersion = 6, minorVersion = 1, patchVersion = 1),
		@UpdateVersion(majorVersion = 6, minorVersion = 2, patchVersion = 0)
})
@UpdateMessage("Make sure that adapters have an action ...")
public class AddDefaultAdapterActionIfMissing extends XsltBasedProjectMigration {

	public AddDefaultAdapterActionIfMissing(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
		super(configuration, fileAccess);
	}

	// True only when the path maps to FileType.wrf. Every other file type is not selected.
	@Override
	protected boolean toBeTransformed(Path inputDocument) {
		return FileType.valueOf(inputDocument) == FileType.wrf;
	}

	// The stylesheet is referenced by an absolute resource path inside the _605 package directory.
	@Override
	protected String xsltLocation() {
		return "/de/lanritro/x4/server/migration/x4db/_605/wrfAddDefaulAdapterActionIfMissing.xsl";
	}

}
