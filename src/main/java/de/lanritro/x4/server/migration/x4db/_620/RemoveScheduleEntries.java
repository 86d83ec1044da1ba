/*
 * Targets the single schedule.xml inside subfolder "0" of the x4db path and applies the stylesheet
 * that removes X4PConfig processes from it.
 */
package de.lanritro.x4.server.migration.x4db._620;

import de.lanritro.x4.server.migration.shared.UpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.XsltBasedConfigurationMigration;

import java.nio.file.Path;

@UpdateVersion(majorVersion = 6, minorVersion = 2, patchVersion = 0)
@UpdateMessage("Removing X4PConfig processes from schedule.xml ...")
public class RemoveScheduleEntries extends XsltBasedConfigurationMigration {
	public RemoveScheduleEntries(UpdateConfiguration configuration) {
		super(configuration);
	}

	@Override
	protected boolean toBeTransformed(Path path) {
		// Compares only the file name, so this is an exact, case-sensitive match on schedule.xml.
		return path.getFileName().toString().equals("schedule.xml");
	}

	@Override
	protected String xsltLocation() {
		return "/de/lanritro/x4/server/migration/x4db/removeScheduledX4PConfigProcesses.xsl";
	}

	@Override
	protected Path getWorkingDirectory() {
		// Resolves to a file rather than a directory, e.g. /data/x4db gives
		// /data/x4db/0/schedule.xml.
		return configuration.getX4dbPath().resolve("0").resolve("schedule.xml");
	}
}
