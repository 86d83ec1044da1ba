/*
 * Version 7.0.0 XSLT migration that runs the renameModuleNamesForStartAndStopInBPM stylesheet on
 * bpm files only. The base class handles the traversal and the transformation, and this class
 * supplies just the filter and the stylesheet location. Its updateOrder of 901 is one above the
 * 900 of MakeStartAndStopEventsExecutable, which also selects bpm files.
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
    updateOrder = 901
)
@UpdateMessage("Rename module names for Start and Stop components in *.bpm processes...")
public class RenameModuleNamesForStartAndStopInBPM extends XsltBasedProjectMigration {

  /**
   * A one-element set, so the check below is equivalent to comparing the type against
   * FileType.bpm.
   */
  private static final EnumSet<FileType> VALID_FILE_TYPES = EnumSet.of(FileType.bpm);

  public RenameModuleNamesForStartAndStopInBPM(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
    super(configuration, fileAccess);
  }

  @Override
  protected boolean toBeTransformed(Path path) {
    return VALID_FILE_TYPES.contains(FileType.valueOf(path));
  }

  @Override
  protected String xsltLocation() {
    return "/de/lanritro/x4/server/migration/x4db/_700/renameModuleNamesForStartAndStopInBPM-7.0.0.xsl";
  }
}
