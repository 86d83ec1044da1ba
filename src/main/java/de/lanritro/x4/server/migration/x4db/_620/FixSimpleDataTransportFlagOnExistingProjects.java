/*
 * Selects every path ending in .project for the 6.2.0 stylesheet that sets the simple data
 * transport flag.
 */
package de.lanritro.x4.server.migration.x4db._620;

import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.migration.x4db.XsltBasedProjectMigration;

import java.nio.file.Path;

@UpdateVersion(majorVersion = 6, minorVersion = 2, patchVersion = 0)
@UpdateMessage("Migrating existing WebApp projects to old process API ...")
public class FixSimpleDataTransportFlagOnExistingProjects extends XsltBasedProjectMigration {

	public FixSimpleDataTransportFlagOnExistingProjects(ProjectUpdateConfiguration configuration,
			FileAccess fileAccess) {
		super(configuration, fileAccess);
	}

	@Override
	protected boolean toBeTransformed(Path path) {
		// The match is on the whole path string rather than on a FileType. Both a bare .project
		// file and a name such as demo.project therefore pass.
		return path.toString().endsWith(".project");
	}

	@Override
	protected String xsltLocation() {
		return "/de/lanritro/x4/server/migration/x4db/simpleDataTransportFlagOnExistingWebappProjectsMigration-6.2.0.xsl";
	}
	
}
