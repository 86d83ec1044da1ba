/*
 * Post-processing step that stamps the current product version into the project description, then
 * writes the description back. It does so when the stored version is lower, or the same but with a
 * different qualifier. Without a readable description it does nothing.
 */
package de.lanritro.x4.server.migration.x4db;

import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdatePostProcessing;
import de.lanritro.x4.server.shared.project.beans.ProjectDescription;
import de.lanritro.x4.server.shared.project.beans.Version;

import java.util.Optional;

/**
 * Update the migrated project version in the project description.
 */
@UpdatePostProcessing
public class UpdateProjectDescriptionVersion extends BaseProjectDescriptionUpdate
{
	public UpdateProjectDescriptionVersion(ProjectUpdateConfiguration configuration, FileAccess fileAccess)
	{
		super(configuration, fileAccess);
	}

	@Override
	public void execute()
	{
		updateProjectVersion();
	}

	private void updateProjectVersion()
	{
		Optional<ProjectDescription> projectDescription = getProjectDescription();
		if( projectDescription.isPresent() )
		{
			// The stored version string is parsed so it can be compared with the current version.
			Version projectVersion = new Version( projectDescription.get().getVersion() );
			if( needToUpdateProjectVersion(projectVersion) )
			{
				projectDescription.get().setVersion( Version.getCurrentVersion().toVersionString() );
				writeProjectDescription( projectDescription.get() );
			}
		}
	}

	/**
	 * A stored version that is neither less than nor the same as the current one is left
	 * untouched, so this never lowers it.
	 */
	private boolean needToUpdateProjectVersion(Version projectVersion)
	{
		Version targetVersion = Version.getCurrentVersion();
		if( projectVersion.isLessThan(targetVersion) )
		{
			return true;
		}
		else if( projectVersion.isSame(targetVersion) && ! (projectVersion.getQualifier().equalsIgnoreCase(targetVersion.getQualifier()) ) )
		{
			return true;
		}
		return false;
	}
}
