/*
 * Declares a migration that applies one stylesheet, in the _606 package, to fa documents. It
 * supplies the inherited XSLT-based migration with an fa-only selection test and the stylesheet's
 * resource path, and keeps no fields of its own.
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
 * Tagged for four versions: 6.0.6, 6.1.1, 6.2.1 and 6.3.0.
 */
@UpdateVersions( {
		@UpdateVersion(majorVersion = 6, minorVersion = 0, patchVersion = 6),
		@UpdateVersion(majorVersion = 6, minorVersion = 1, patchVersion = 1),
		@UpdateVersion(majorVersion = 6, minorVersion = 2, patchVersion = 1),
		@UpdateVersion(majorVersion = 6, minorVersion = 3, patchVersion = 0)
})
@UpdateMessage("Add Allowable Values to Adapters ...")
public class AddAdapterAllowableValues extends XsltBasedProjectMigration {

	public AddAdapterAllowableValues(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
		super(configuration, fileAccess);
	}

	// True only when the path's FileType is fa.
	@Override
	protected boolean toBeTransformed(Path inputDocument) {
		return FileType.valueOf(inputDocument) == FileType.fa;
	}

	@Override
	protected String xsltLocation() {
		return "/de/lanritro/x4/server/migration/x4db/_606/addAdapterAllowableValues.xsl";
	}

}
