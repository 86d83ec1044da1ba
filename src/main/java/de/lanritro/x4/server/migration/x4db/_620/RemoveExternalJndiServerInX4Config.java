/*
 * Rewrites the X4Config.xml that sits beside the x4db directory, using a stylesheet that removes
 * the external JNDI server setting. When that file cannot be read, the update prints a boxed
 * warning asking for manual removal of the property instead of failing. getWorkingDirectory points
 * at the file itself, and toBeTransformed accepts only that file name.
 */
package de.lanritro.x4.server.migration.x4db._620;

import de.lanritro.x4.server.migration.shared.UpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.XsltBasedConfigurationMigration;

import java.nio.file.Files;
import java.nio.file.Path;

@UpdateVersion(majorVersion = 6, minorVersion = 2, patchVersion = 0)
@UpdateMessage("Migrating X4 Config ...")
public class RemoveExternalJndiServerInX4Config extends XsltBasedConfigurationMigration {

	public RemoveExternalJndiServerInX4Config(UpdateConfiguration configuration) {
		super(configuration);
	}

	@Override
	public void execute() {
		// Files.isReadable is false both for a missing file and for one without read permission,
		// so either case takes the warning branch and nothing is transformed.
		if (Files.isReadable(getWorkingDirectory())) {
			super.execute();
		} else {
			System.out.println("####################### X4Config.xml ########################");
			System.out.println("## WARNING: External JNDI servers are no longer supported: ##");
			System.out.println("##          Please remove the configuration property       ##");
			System.out.println("##          \"x4.server.jndi\" from your X4Config.xml.       ##");
			System.out.println("#############################################################");
		}
	}

	@Override
	protected boolean toBeTransformed(Path path) {
		// Only the last name element is compared, so the folder the file sits in does not matter.
		return path.getFileName().toString().equals("X4Config.xml");
	}

	@Override
	protected String xsltLocation() {
		return "/de/lanritro/x4/server/migration/x4db/removeExternalJndiServerInX4Config-6.2.0.xsl";
	}

	@Override
	protected Path getWorkingDirectory() {
		// The ".." is kept literally rather than normalized. For example, /data/x4db yields
		// /data/x4db/../X4Config.xml, which is /data/X4Config.xml on disk.
		return configuration.getX4dbPath().resolve("..").resolve("X4Config.xml");
	}

}
