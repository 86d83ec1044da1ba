/*
 * Declares a migration that runs one stylesheet over fa documents to remove an adapter parameter.
 * It provides the inherited XSLT-based migration with an fa-only selection test and the resource
 * path of the stylesheet, and keeps no fields.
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
 * Tagged for versions 6.0.5, 6.1.1 and 6.2.0, with the update message text attached below.
 */
@UpdateVersions( {
		@UpdateVersion(majorVersion = 6, minorVersion = 0, patchVersion = 5),
		@UpdateVersion(majorVersion = 6, minorVersion = 1, patchVersion = 1),
		@UpdateVersion(majorVersion = 6, minorVersion = 2, patchVersion = 0)
})
@UpdateMessage("Remove wrong imap adapter parameter ...")
public class RemoveImapAdapterParameter extends XsltBasedProjectMigration {

	public RemoveImapAdapterParameter(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
		super(configuration, fileAccess);
	}

	// True only for paths that FileType.valueOf maps to fa. All other types are not selected.
	@Override
	protected boolean toBeTransformed(Path inputDocument) {
		return FileType.valueOf(inputDocument) == FileType.fa;
	}

	@Override
	protected String xsltLocation() {
		return "/de/lanritro/x4/server/migration/x4db/_605/removeImapAdapterParameter.xsl";
	}

}
