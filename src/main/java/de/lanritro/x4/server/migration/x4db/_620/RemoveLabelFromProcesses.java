/*
 * Selects every bpm, pld and wrf file for the 6.2.0 stylesheet that removes labels from processes.
 */
package de.lanritro.x4.server.migration.x4db._620;

import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.migration.x4db.XsltBasedProjectMigration;
import de.lanritro.x4.server.shared.project.beans.FileType;

import java.nio.file.Path;

@UpdateVersion(majorVersion = 6, minorVersion = 2, patchVersion = 0)
@UpdateMessage("Removing Labels if they are file names ...")
public class RemoveLabelFromProcesses extends XsltBasedProjectMigration {

	public RemoveLabelFromProcesses(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
		super(configuration, fileAccess);
	}

	@Override
	protected boolean toBeTransformed(Path path) {
		FileType fileType = FileType.valueOf(path);
		// These three types are the only ones selected, and each is checked against the type
		// derived from the path, not against the content.
		return fileType == FileType.bpm ||
				fileType == FileType.pld ||
				fileType == FileType.wrf;
	}

	@Override
	protected String xsltLocation() {
		return "/de/lanritro/x4/server/migration/x4db/removeLabelsFromProcessFiles-6.2.0.xsl";
	}

}
