/*
 * Declares a second 6.3.1 XSLT project migration, for column definitions, that selects files by
 * type and names the stylesheet the parent class applies to them.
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
@UpdateMessage("Cleaning up Column Definitions ...")
public class RemoveColumnDefinitionUnusedAttributes extends XsltBasedProjectMigration {

	/**
	 * Five types qualify here, including imprint and dpr, which the border-attribute cleanup in
	 * this package does not select.
	 */
	private static final EnumSet<FileType> FILES_TO_MIGRATE = EnumSet.of(FileType.detail, FileType.masterdetail,
			FileType.wad, FileType.imprint, FileType.dpr);

	public RemoveColumnDefinitionUnusedAttributes(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
		super(configuration, fileAccess);
	}

	/**
	 * Any path whose FileType is not one of these five returns false.
	 */
	@Override
	protected boolean toBeTransformed(Path path) {
		return FILES_TO_MIGRATE.contains(FileType.valueOf(path));
	}

	@Override
	protected String xsltLocation() {
		return "/de/lanritro/x4/server/migration/x4db/_631/removeColumnDefinitionUnusedAttributes-6.3.1.xsl";
	}

}
