/*
 * Gives project updates access to the project description file. Reading and writing go through the
 * shared ProjectDescriptionUpdate instance, using this update's configuration and file access.
 */
package de.lanritro.x4.server.migration.x4db;

import de.lanritro.x4.server.migration.shared.AbstractProjectUpdate;
import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.shared.project.beans.ProjectDescription;

import java.nio.file.Path;
import java.util.Optional;

public abstract class BaseProjectDescriptionUpdate extends AbstractProjectUpdate {

    protected BaseProjectDescriptionUpdate(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
        super(configuration, fileAccess);
    }

    protected Optional<ProjectDescription> getProjectDescription() {
        // A null result from the reader becomes an empty Optional, which
        // BPMProcessCaseMigration.execute treats as nothing to do.
        return Optional.ofNullable(readProjectDescription());
    }

    protected Path getProjectDescriptionPath(Path projectPath) {
        String projectName = projectPath.getFileName().toString();
        // The file is named after its folder, so "/repo/Shop" gives "/repo/Shop/Shop.project".
        return projectPath.resolve(projectName + ".project");
    }

    private ProjectDescription readProjectDescription() {
        return ProjectDescriptionUpdate.INSTANCE.readProjectDescription(configuration, fileAccess);
    }

    protected void writeProjectDescription(ProjectDescription projectDescription) {
        ProjectDescriptionUpdate.INSTANCE.writeProjectDescription(configuration, projectDescription, fileAccess);
    }
}
