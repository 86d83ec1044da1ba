/*
 * Version 7.0.0 XSLT migration that runs the updateWsincResourcePaths stylesheet over wsinc files,
 * but only in projects whose description reports type ESB or BPM. The file-type check comes first,
 * so the project description is looked up only for wsinc paths. The base class supplies
 * getProjectDescription and the transformation itself.
 */
package de.lanritro.x4.server.migration.x4db._700;

import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.migration.x4db.XsltBasedProjectMigration;
import de.lanritro.x4.server.shared.project.beans.FileType;
import de.lanritro.x4.server.shared.project.beans.ProjectDescription;
import de.lanritro.x4.server.shared.project.beans.ProjectType;

import java.nio.file.Path;
import java.util.EnumSet;
import java.util.Optional;

@UpdateVersion(
    majorVersion = 7,
    minorVersion = 0,
    patchVersion = 0,
    timestamp = "2021-03-16T00:00:00Z"
)
@UpdateMessage("Updating resource paths in wsinc files ...")
public class UpdateWsincResourcePaths extends XsltBasedProjectMigration {

  private static final EnumSet<ProjectType> PROJECT_TYPES_TO_MIGRATE = EnumSet.of(ProjectType.ESB, ProjectType.BPM);

  public UpdateWsincResourcePaths(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
    super(configuration, fileAccess);
  }

  @Override
  protected boolean toBeTransformed(Path path) {
    if (FileType.wsinc == FileType.valueOf(path)) {
      Optional<ProjectDescription> projectDescription = this.getProjectDescription();
      // An absent project description counts as not migratable. For example, a wsinc file in a
      // project without a description is skipped, as is one in a project of any type other than
      // ESB or BPM.
      return projectDescription.isPresent() && PROJECT_TYPES_TO_MIGRATE.contains(projectDescription.get().getProjectType());
    }
    return false;
  }

  @Override
  protected String xsltLocation() {
    return "/de/lanritro/x4/server/migration/x4db/_700/updateWsincResourcePaths-7.0.0.xsl";
  }
}
