/*
 * Decides which adapter definition files get rewritten by the stylesheet that xsltLocation names.
 * Only files whose FileType is fa are opened; each one is unmarshalled into an AdapterDefinition
 * and selected when its name is exactly the case management adapter class. The JAXB context is
 * built once in the constructor and shared by every readDefinition call, and each call creates its
 * own Unmarshaller. A file that cannot be read or parsed is skipped rather than stopping the
 * migration.
 */
package de.lanritro.x4.server.migration.x4db._610;

import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.shared.UpdateVersions;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.migration.x4db.XsltBasedProjectMigration;
import de.lanritro.x4.server.shared.adapters.rest.beans.AdapterDefinition;
import de.lanritro.x4.server.shared.project.beans.FileType;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

@UpdateVersions({
		@UpdateVersion(majorVersion = 6, minorVersion = 0, patchVersion = 2),
		@UpdateVersion(majorVersion = 6, minorVersion = 1, patchVersion = 0)})
@UpdateMessage("Migrating Case Management adapters to new file format ...")
public class FixCaseManagementAdapterName extends XsltBasedProjectMigration {

	// Built once per migration instance. A JAXBContext can be shared across calls, but an
	// Unmarshaller should not be, which is why readDefinition creates a new one for every file.
	JAXBContext jaxbContext;

	public FixCaseManagementAdapterName(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
		super(configuration, fileAccess);

		try {
			this.jaxbContext = JAXBContext.newInstance(AdapterDefinition.class);
		} catch (JAXBException e) {
			// A JAXB setup failure becomes unchecked, so the migration cannot be constructed
			// without a working context.
			throw new RuntimeException("Could not initialize JAXB context!", e);
		}
	}


	@Override
	protected boolean toBeTransformed(Path path) {
		FileType fileType = FileType.valueOf(path);
		// The cheap type check comes first, so files of other types are never opened or parsed.
		if(fileType == FileType.fa) {
			Optional<AdapterDefinition> adapterDefinition = readDefinition(path);
			// An empty Optional, meaning the file was unreadable or unparsable, counts as "not a
			// case management adapter" and leaves the file unchanged.
			return adapterDefinition.isPresent()
					&&"de.lanritro.x4.server.bmn.casemanagement.adapter.CaseManagementAdapter".equals(adapterDefinition.get().getName());
		}
		return false;
	}

	@Override
	protected String xsltLocation() {
		return "/de/lanritro/x4/server/migration/x4db/caseManagementadapterMigration-6.1.0.xsl";
	}

	// Returns empty on I/O or JAXB errors instead of throwing, and try-with-resources closes the
	// stream on both paths.
	private Optional<AdapterDefinition> readDefinition(Path path) {
		try(InputStream inputStream = Files.newInputStream(path)) {
			Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
			return Optional.of((AdapterDefinition) unmarshaller.unmarshal(inputStream));
		} catch (JAXBException | IOException e) {
			return Optional.empty();
		}
	}
}
