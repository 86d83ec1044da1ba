/*
 * Declares a 6.3.0 update step that gives its XSLT-based adapter-operation parent three values:
 * the adapter class name, the operation name GetFileMetadata as the old value, and that same name
 * with a trailing space as the new one.
 */
package de.lanritro.x4.server.migration.x4db._630;

import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.migration.x4db.XsltBasedUpdateWrfAdapterOperations;

@UpdateVersion(majorVersion = 6, minorVersion = 3, patchVersion = 0)
@UpdateMessage("Fixing Dropbox Connector adapters 'GetFileMetadata' operation...")
public class UpdateGetFileMetadataDropboxConnectorOperation extends XsltBasedUpdateWrfAdapterOperations {

	public UpdateGetFileMetadataDropboxConnectorOperation(ProjectUpdateConfiguration configuration,
			FileAccess fileAccess) {
		super(configuration, fileAccess);
	}

	@Override
	protected String getAdapterClassName() {
		return "de.lanritro.x4.adapter.dropbox.DropBoxConnector";
	}

	@Override
	protected String getOldOperation() {
		return "GetFileMetadata";
	}

	/**
	 * Old and new values differ only by the trailing space, so trimming this string would make the
	 * two equal.
	 */
	@Override
	protected String getNewOperation() {
		//Note the extra whitespace after "GetFileMetadata"
		return "GetFileMetadata ";
	}

}
