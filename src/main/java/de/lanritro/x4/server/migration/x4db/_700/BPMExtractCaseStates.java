/*
 * Concrete case extraction that moves the /Workflow/Case/States node of a BPM process into its own
 * file with the FileType.state extension, using the logic of BPMExtractCase.
 */
package de.lanritro.x4.server.migration.x4db._700;

import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.shared.project.beans.FileType;

/**
 * Shares updateOrder 996 with the other BPM extraction steps in this package.
 */
@UpdateVersion(majorVersion = 7, minorVersion = 0, patchVersion = 0, updateOrder = 996, timestamp = "2021-01-09T00:00:00Z")
@UpdateMessage("Extracting Case States from BPM processes...")
public class BPMExtractCaseStates extends BPMExtractCase {
	public BPMExtractCaseStates(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
		super(configuration, fileAccess);
	}

	@Override
	protected String getXPathForCaseModel() {
		return "/Workflow/Case/States";
	}

	@Override
	protected String fileExtension() {
		return FileType.state.toString();
	}
}
