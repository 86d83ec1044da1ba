/*
 * Version 7.0.0 XSLT migration that applies the referenceCaseStatesByUUID stylesheet to bpm files
 * only, with the base class doing the traversal and the transformation. Unlike its sibling steps
 * it declares no UpdateMessage and no timestamp, and its updateOrder is 995.
 */
package de.lanritro.x4.server.migration.x4db._700;

import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.migration.x4db.XsltBasedProjectMigration;
import de.lanritro.x4.server.shared.project.beans.FileType;

import java.nio.file.Path;

@UpdateVersion(
    majorVersion = 7,
    minorVersion = 0,
    patchVersion = 0,
    updateOrder = 995
)
public class ReferenceCaseStatesByUUID extends XsltBasedProjectMigration {

  public ReferenceCaseStatesByUUID(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
    super(configuration, fileAccess);
  }

  @Override
  protected boolean toBeTransformed(Path path) {
    // Enum constants are singletons, so == is an exact type match and every other type yields
    // false.
    return FileType.valueOf(path) == FileType.bpm;
  }

  @Override
  protected String xsltLocation() {
    return "/de/lanritro/x4/server/migration/x4db/_700/referenceCaseStatesByUUID.xsl";
  }
}
