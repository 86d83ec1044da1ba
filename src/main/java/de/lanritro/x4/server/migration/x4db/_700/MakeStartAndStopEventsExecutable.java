/*
 * Version 7.0.0 project migration that runs the makeStartAndStopExecutable stylesheet over every
 * wrf and bpm file of a project. XsltBasedProjectMigration supplies the traversal and the
 * transformation, and this subclass only answers which paths qualify and where the stylesheet
 * lives. Its updateOrder of 900 is one below the 901 of the bpm Start/Stop module rename.
 */
package de.lanritro.x4.server.migration.x4db._700;

import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.migration.x4db.XsltBasedProjectMigration;
import de.lanritro.x4.server.shared.project.beans.FileType;

import java.nio.file.Path;
import java.util.EnumSet;

@UpdateVersion(
    majorVersion = 7,
    minorVersion = 0,
    patchVersion = 0,
    timestamp = "2020-12-16T00:00:00Z",
    updateOrder = 900
)
@UpdateMessage("Making Start and Stop events executable in *.wrf and *.bpm processes...")
public class MakeStartAndStopEventsExecutable extends XsltBasedProjectMigration {

  private static final EnumSet<FileType> VALID_FILE_TYPES = EnumSet.of(FileType.wrf, FileType.bpm);

  public MakeStartAndStopEventsExecutable(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
    super(configuration, fileAccess);
  }

  @Override
  protected boolean toBeTransformed(Path path) {
    // Any file type outside the set gives false, so the path is not selected.
    return VALID_FILE_TYPES.contains(FileType.valueOf(path));
  }

  @Override
  protected String xsltLocation() {
    return "/de/lanritro/x4/server/migration/x4db/_700/makeStartAndStopExecutable-7.0.0.xsl";
  }
}
