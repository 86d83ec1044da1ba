/*
 * Declares a 7.0.0 XSLT project migration for combobox properties; it selects files by type and
 * names the stylesheet resource that the parent class applies.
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
	timestamp = "2020-05-09T00:00:00Z"
)
@UpdateMessage("Adding hashtag to properties of comboboxes for supporting relative bindings...")
public class AddRelativeBindingSupportToComboboxes extends XsltBasedProjectMigration {

	/**
	 * wad is listed twice, but an EnumSet holds each constant once, so the set has five members:
	 * wad, detail, dpr, masterdetail and imprint.
	 */
	private static final EnumSet<FileType> VALID_FILE_TYPES = EnumSet.of(FileType.wad, FileType.detail, FileType.dpr,
			FileType.masterdetail, FileType.imprint, FileType.wad);


	public AddRelativeBindingSupportToComboboxes(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
		super(configuration, fileAccess);
	}

	/**
	 * A path qualifies when its derived FileType is among those five.
	 */
	@Override
	protected boolean toBeTransformed(Path path) {
		return VALID_FILE_TYPES.contains(FileType.valueOf(path));
	}


	@Override
	protected String xsltLocation() {
		return "/de/lanritro/x4/server/migration/x4db/_700/addRelativeBindingToComboboxes-7.0.0.xsl";
	}

}
