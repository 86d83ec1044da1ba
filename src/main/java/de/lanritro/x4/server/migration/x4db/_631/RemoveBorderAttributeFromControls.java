/*
 * Declares a 6.3.1 XSLT project migration that picks the project files it applies to by file type
 * and names the stylesheet resource used on them; the parent class does the transformation itself.
 */
package de.lanritro.x4.server.migration.x4db._631;

import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.migration.x4db.XsltBasedProjectMigration;
import de.lanritro.x4.server.shared.project.beans.FileType;

import java.nio.file.Path;
import java.util.EnumSet;

@UpdateVersion(
	majorVersion = 6,
	minorVersion = 3,
	patchVersion = 1
)
@UpdateMessage("Cleaning up Web App controls ...")
public class RemoveBorderAttributeFromControls extends XsltBasedProjectMigration {

	/**
	 * Only detail, masterdetail and wad files qualify; EnumSet.contains is a constant-time bit
	 * test.
	 */
	private static final EnumSet<FileType> FILES_TO_MIGRATE = EnumSet.of(FileType.detail, FileType.masterdetail, FileType.wad);

	public RemoveBorderAttributeFromControls(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
		super(configuration, fileAccess);
	}

	/**
	 * The path is mapped to its FileType first, so a file of any type outside the set, such as
	 * dpr, yields false.
	 */
	@Override
	protected boolean toBeTransformed(Path path) {
		return FILES_TO_MIGRATE.contains(FileType.valueOf(path));
	}

	@Override
	protected String xsltLocation() {
		return "/de/lanritro/x4/server/migration/x4db/_631/removeBorderAttributeFromControls-6.3.1.xsl";
	}

}
