/*
 * Declares a 6.3.2 XSLT project migration that limits the parent's stylesheet transformation to
 * masterdetail and wad files and names the stylesheet resource to use.
 */
package de.lanritro.x4.server.migration.x4db._632;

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
	patchVersion = 2
)
@UpdateMessage("Cleaning up subcomponents in MasterDetailComponents ...")
public class RemoveSubcomponentsInMasterDetailComponent extends XsltBasedProjectMigration {

	/**
	 * Only two types qualify, so detail files, unlike in the 6.3.1 cleanups, are not selected.
	 */
	private static final EnumSet<FileType> FILES_TO_MIGRATE = EnumSet.of(FileType.masterdetail, FileType.wad);

	public RemoveSubcomponentsInMasterDetailComponent(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
		super(configuration, fileAccess);
	}

	/**
	 * The decision rests only on the FileType derived from the path, never on the file's content.
	 */
	@Override
	protected boolean toBeTransformed(Path path) {
		return FILES_TO_MIGRATE.contains(FileType.valueOf(path));
	}

	@Override
	protected String xsltLocation() {
		return "/de/lanritro/x4/server/migration/x4db/_632/removeComponentsInMasterDetailComponent-6.3.2.xsl";
	}

}
