/*
 * Adds a "Components" path entry, flagged true, to the project description of WEBAPP projects and
 * writes the description back. execute reads the description through the inherited
 * getProjectDescription and saves the same bean through writeProjectDescription, so the change
 * made in between is what gets written.
 */
package de.lanritro.x4.server.migration.x4db._630;

import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.BaseProjectDescriptionUpdate;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.shared.project.beans.ProjectDescription;
import de.lanritro.x4.server.shared.project.beans.ProjectDescriptionPath;
import de.lanritro.x4.server.shared.project.beans.ProjectType;

import java.util.Optional;

@UpdateVersion(majorVersion = 6, minorVersion = 3)
@UpdateMessage("Add Components Folder to WebApp Project ...")
public class AddComponentsFolderToWebappProject extends BaseProjectDescriptionUpdate {

    public AddComponentsFolderToWebappProject(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
        super(configuration, fileAccess);
    }

    @Override
    public void execute() {
        Optional<ProjectDescription> projectDescription = getProjectDescription();

        // If no description is found or the project is not WEBAPP, nothing is written. The entry
        // is appended without looking for an existing "Components" entry, so each run adds one
        // more.
        if (projectDescription.isPresent() && projectDescription.get().getProjectType() == ProjectType.WEBAPP) {
            projectDescription.get().getProjectPaths().add(new ProjectDescriptionPath("Components", true));
            writeProjectDescription(projectDescription.get());
        }
    }

}
