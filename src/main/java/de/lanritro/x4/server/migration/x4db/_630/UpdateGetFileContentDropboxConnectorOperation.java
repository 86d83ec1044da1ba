/*
 * Supplies three values to XsltBasedUpdateWrfAdapterOperations: the adapter class to look for, the
 * operation name to replace, and the name to put in its place. It is tagged for version 6.3.0.
 */
package de.lanritro.x4.server.migration.x4db._630;

import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.migration.x4db.XsltBasedUpdateWrfAdapterOperations;

@UpdateVersion(majorVersion = 6, minorVersion = 3, patchVersion = 0)
@UpdateMessage("Fixing Dropbox Connector adapters 'GetFileContent' operation...")
public class UpdateGetFileContentDropboxConnectorOperation extends XsltBasedUpdateWrfAdapterOperations {

	public UpdateGetFileContentDropboxConnectorOperation(ProjectUpdateConfiguration configuration,
			FileAccess fileAccess) {
		super(configuration, fileAccess);
	}

	/**
	 * Fully qualified class name returned as a plain string, so a rename of that adapter class
	 * does not update it.
	 */
	@Override
	protected String getAdapterClassName() {
		return "de.lanritro.x4.adapter.dropbox.DropBoxConnector";
	}

	/**
	 * The old and new operation names are given only through these two overrides, and both are
	 * returned exactly as written.
	 */
	@Override
	protected String getOldOperation() {
		return "GetFileContent";
	}

	@Override
	protected String getNewOperation() {
		return "GetFileContent ";
	}
}
