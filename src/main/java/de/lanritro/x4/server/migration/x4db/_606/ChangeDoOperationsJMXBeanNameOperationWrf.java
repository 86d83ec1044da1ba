/*
 * Declares an operation rename in which the inherited XSLT-based adapter-operation migration
 * receives three constant strings. These are the adapter class to match, the current operation
 * name and the name to replace it with. The class keeps no state and defines no file test or
 * stylesheet path of its own.
 */
package de.lanritro.x4.server.migration.x4db._606;

import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.shared.UpdateVersions;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.migration.x4db.XsltBasedUpdateWrfAdapterOperations;

/**
 * Carries five version tags. The 7.0.0 entry is the only one here that also sets a timestamp.
 */
@UpdateVersions( {
		@UpdateVersion(majorVersion = 6, minorVersion = 0, patchVersion = 6),
		@UpdateVersion(majorVersion = 6, minorVersion = 1, patchVersion = 1),
		@UpdateVersion(majorVersion = 6, minorVersion = 2, patchVersion = 1),
		@UpdateVersion(majorVersion = 6, minorVersion = 3, patchVersion = 2),
		@UpdateVersion(majorVersion = 7, minorVersion = 0, patchVersion = 0, timestamp = "2021-02-15T00:00:00Z")
})
@UpdateMessage("Change DoOperations name to Execute Operations in JMXBean Adapter ...")
public class ChangeDoOperationsJMXBeanNameOperationWrf extends XsltBasedUpdateWrfAdapterOperations{

	public ChangeDoOperationsJMXBeanNameOperationWrf(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
		super(configuration, fileAccess);
	}

	// Fully qualified adapter class name that the rename is matched against.
	@Override
	protected String getAdapterClassName() {
		return "de.lanritro.integration.adapter.jmx.JmxAdapter";
	}

	// Old and new names pair up: "DoOperations" becomes "Execute Operations", which splits the
	// word and adds a space.
	@Override
	protected String getOldOperation() {
		return "DoOperations";
	}

	@Override
	protected String getNewOperation() {
		return "Execute Operations";
	}
}
