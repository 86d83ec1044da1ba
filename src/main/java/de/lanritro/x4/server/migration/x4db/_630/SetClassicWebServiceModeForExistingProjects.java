/*
 * Fills the hooks of XsltBasedProjectMigration for files ending in ".project". Unlike the other
 * project steps here, it selects files by a plain suffix check on the path string rather than
 * through FileType.
 */
package de.lanritro.x4.server.migration.x4db._630;

import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.migration.x4db.XsltBasedProjectMigration;

import java.nio.file.Path;

@UpdateVersion(majorVersion = 6, minorVersion = 3, patchVersion = 0)
@UpdateMessage("Migrating existing Web Services of ESB and BPM projects ...")
public class SetClassicWebServiceModeForExistingProjects extends XsltBasedProjectMigration {

    public SetClassicWebServiceModeForExistingProjects(ProjectUpdateConfiguration configuration,
            FileAccess fileAccess) {
        super(configuration, fileAccess);
    }

    /**
     * Compares the end of the whole path string, so both "x.project" and a file named just
     * ".project" match. "x.Project" does not, because the check is case-sensitive.
     */
    @Override
    protected boolean toBeTransformed(Path path) {
        return path.toString().endsWith(".project");
    }

    @Override
    protected String xsltLocation() {
        // Stylesheet resource for the selected files, given without a version suffix.
        return "/de/lanritro/x4/server/migration/x4db/_630/setClassicWebServiceModeForExistingProjects.xsl";
    }

}
