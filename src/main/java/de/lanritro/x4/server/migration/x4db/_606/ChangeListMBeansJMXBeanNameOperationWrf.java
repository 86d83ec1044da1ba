/*
 * Declares a rename of one JmxAdapter operation by supplying three constant strings to the
 * inherited XSLT-based adapter-operation migration: the adapter class, the old operation name and
 * the new one. It keeps no state.
 */
package de.lanritro.x4.server.migration.x4db._606;

import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.shared.UpdateVersions;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.migration.x4db.XsltBasedUpdateWrfAdapterOperations;

/**
 * Tagged for the same four versions as the FindMBeans rename: 6.0.6, 6.1.1, 6.2.1 and 6.3.2.
 */
@UpdateVersions( {
		@UpdateVersion(majorVersion = 6, minorVersion = 0, patchVersion = 6),
		@UpdateVersion(majorVersion = 6, minorVersion = 1, patchVersion = 1),
		@UpdateVersion(majorVersion = 6, minorVersion = 2, patchVersion = 1),
		@UpdateVersion(majorVersion = 6, minorVersion = 3, patchVersion = 2)
})
@UpdateMessage("Change ListMBeans name to List MBeans in JMXBean Adapter ...")
public class ChangeListMBeansJMXBeanNameOperationWrf  extends XsltBasedUpdateWrfAdapterOperations{

	public ChangeListMBeansJMXBeanNameOperationWrf(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
		super(configuration, fileAccess);
	}

	@Override
	protected String getAdapterClassName() {
		return "de.lanritro.integration.adapter.jmx.JmxAdapter";
	}

	// Together with getNewOperation, "ListMBeans" becomes "List MBeans". The replacement differs
	// only by the inserted space.
	@Override
	protected String getOldOperation() {
		return "ListMBeans";
	}

	@Override
	protected String getNewOperation() {
		return "List MBeans";
	}
}
