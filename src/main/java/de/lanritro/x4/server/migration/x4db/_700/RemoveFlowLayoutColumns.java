/*
 * Version 7.0.0 XSLT migration that runs the removeFlowLayoutColumns stylesheet over wad, detail
 * and masterdetail files and selects no other file type. The base class walks the project and
 * applies the stylesheet, and this class only supplies the type filter and the stylesheet resource
 * path.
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
    updateOrder = 997,
    timestamp = "2021-05-26T00:00:00Z"
)
@UpdateMessage("Remove FlowLayout columns...")
public class RemoveFlowLayoutColumns extends XsltBasedProjectMigration {

  private static final EnumSet<FileType> FILES_TO_MIGRATE = EnumSet.of(FileType.wad, FileType.detail, FileType.masterdetail);

  public RemoveFlowLayoutColumns(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
    super(configuration, fileAccess);
  }

  @Override
  protected boolean toBeTransformed(Path path) {
    // FileType.valueOf derives the type from the path, so for example a wad file passes and a bpm
    // file does not.
    return FILES_TO_MIGRATE.contains(FileType.valueOf(path));
  }

  @Override
  protected String xsltLocation() {
    return "/de/lanritro/x4/server/migration/x4db/_700/removeFlowLayoutColumns-7.0.0.xsl";
  }
}
