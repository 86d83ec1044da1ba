/*
 * Declares a 7.0 project-description update that, for BPM projects only, appends the path
 * Processes/Activities/DomainModel to the description's path list and writes the description back
 * through the parent class.
 */
package de.lanritro.x4.server.migration.x4db._700;

import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.BaseProjectDescriptionUpdate;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.shared.project.beans.ProjectDescription;
import de.lanritro.x4.server.shared.project.beans.ProjectDescriptionPath;
import de.lanritro.x4.server.shared.project.beans.ProjectType;

import java.util.Optional;

@UpdateVersion(majorVersion = 7, minorVersion = 0, timestamp = "2021-05-26T00:00:00Z")
@UpdateMessage("Adding DomainModel folder to BPM project ...")
public class AddDomainModelFolderToBpmProject extends BaseProjectDescriptionUpdate {

	public AddDomainModelFolderToBpmProject(ProjectUpdateConfiguration configuration,
			FileAccess fileAccess) {
		super(configuration, fileAccess);
	}

	@Override
	public void execute() {
		Optional<ProjectDescription> projectDescription = getProjectDescription();

		// When no description is found or the project type is anything but BPM, nothing changes
		// and nothing is written.
		if (projectDescription.isPresent() && projectDescription.get().getProjectType() == ProjectType.BPM) {
			// The path is appended without checking for an existing entry, so applying this step
			// twice to one project lists it twice.
			projectDescription.get().getProjectPaths().add(new ProjectDescriptionPath("Processes/Activities/DomainModel", true));
			writeProjectDescription(projectDescription.get());
		}
	}
}
