/*
 * Holds no logic of its own and only hands three constants to XsltBasedUpdateWrfAdapterOperations:
 * the adapter class name to match, the old operation name Generate and its replacement Replace.
 * File selection and the transformation itself are inherited.
 */
package de.lanritro.x4.server.migration.x4db._610;

import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.shared.UpdateVersions;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.migration.x4db.XsltBasedUpdateWrfAdapterOperations;

@UpdateVersions({
		@UpdateVersion(majorVersion = 6, minorVersion = 1, patchVersion = 1),
		@UpdateVersion(majorVersion = 6, minorVersion = 2, patchVersion = 1),
		@UpdateVersion(majorVersion = 6, minorVersion = 3, patchVersion = 0)})
@UpdateMessage("Refactoring Text Replacement adapters 'Generate' operation to 'Replace'...")
public class UpdateTextReplacementOperation extends XsltBasedUpdateWrfAdapterOperations {

	public UpdateTextReplacementOperation(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
		super(configuration, fileAccess);
	}

	@Override
	protected String getAdapterClassName() {
		// Fully qualified adapter class name given to the base class. It is a constant, so every
		// call returns the same value.
		return "de.lanritro.integration.adapter.replace.Replace";
	}

	@Override
	protected String getOldOperation() {
		// The old operation name, paired with getNewOperation. The two values must stay distinct,
		// or the update changes nothing.
		return "Generate";
	}

	@Override
	protected String getNewOperation() {
		return "Replace";
	}
	
}
