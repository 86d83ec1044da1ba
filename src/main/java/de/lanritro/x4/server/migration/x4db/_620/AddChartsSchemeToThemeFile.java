/*
 * Selects project files whose FileType resolves to theme for the 6.2.0 charts-scheme stylesheet.
 * Every other file type is left untouched by this migration.
 */
package de.lanritro.x4.server.migration.x4db._620;

import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.migration.x4db.XsltBasedProjectMigration;
import de.lanritro.x4.server.shared.project.beans.FileType;

import java.nio.file.Path;

@UpdateVersion(majorVersion = 6, minorVersion = 2, patchVersion = 0)
@UpdateMessage("Adding ChartsScheme To Theme File ...")
public class AddChartsSchemeToThemeFile extends XsltBasedProjectMigration {

	public AddChartsSchemeToThemeFile(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
		super(configuration, fileAccess);
	}

	@Override
	protected boolean toBeTransformed(Path path) {
		FileType fileType = FileType.valueOf(path);
		// The decision rests only on the type derived from the path, so the file content is never
		// read at this point.
		return fileType == FileType.theme;
	}

	@Override
	protected String xsltLocation() {
		// The leading slash makes this an absolute path from the classpath root, not a path
		// relative to this package.
		return "/de/lanritro/x4/server/migration/x4db/addChartsSchemeToThemeFile-6.2.0.xsl";
	}

}
