/*
 * Post-processing step that reruns AddProjectDescriptionToProjects for projects whose description
 * marks them as LEGACY_ESB or LEGACY_BPM. It runs only when the update-wide configuration asks for
 * synchronization. It reads the description through the inherited getProjectDescription and builds
 * a fresh project configuration from four settings of the current one. It then runs that step with
 * the same FileAccess. Projects without a readable description, or of another type, are skipped.
 * When logging is enabled, the time taken is logged.
 */
package de.lanritro.x4.server.migration.x4db;

import com.google.common.base.Stopwatch;

import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdatePostProcessing;
import de.lanritro.x4.server.migration.x4db._600.AddProjectDescriptionToProjects;
import de.lanritro.x4.server.shared.project.beans.ProjectDescription;
import de.lanritro.x4.server.shared.project.beans.ProjectType;

import java.util.EnumSet;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This processing step synchronizes the project description (*.project).
 * Only classic project (legacy) are synchronized.
 */
@UpdatePostProcessing
public class SynchronizeProjectDescription extends BaseProjectDescriptionUpdate
{
	private static final Logger LOGGER = LoggerFactory.getLogger(SynchronizeProjectDescription.class);
	/**
	 * A project type of null is simply not contained, so such a project counts as not legacy.
	 */
	private static final EnumSet<ProjectType> legacyProject = EnumSet.of(ProjectType.LEGACY_ESB, ProjectType.LEGACY_BPM);

	public SynchronizeProjectDescription(ProjectUpdateConfiguration configuration)
	{
		// Uses the default file-system access; the second constructor lets callers supply another
		// FileAccess.
		this(configuration, new DefaultFileSystemAccess());
	}

	public SynchronizeProjectDescription(ProjectUpdateConfiguration configuration, FileAccess fileAccess)
	{
		super(configuration, fileAccess);
	}

	@Override
	public void execute()
	{
		Optional<ProjectDescription> projectDescription = getProjectDescription();
		// An empty Optional means no description could be read, so nothing runs and nothing is
		// logged.
		if( projectDescription.isPresent() && isLegacyProject(projectDescription.get()) )
		{
			Stopwatch stopwatch = Stopwatch.createStarted();
			// Only the database path, repository name, project name and log flag are carried over;
			// no other setting of the current configuration is passed to the synchronizing step.
			ProjectUpdateConfiguration configuration = createConfigurationForSynchronize(projectDescription.get());
			AddProjectDescriptionToProjects synchronizeProjectDescription = new AddProjectDescriptionToProjects(configuration, fileAccess);
			synchronizeProjectDescription.execute();

			// Reads the log flag from the new configuration, which mirrors the original one.
			if( configuration.withLog() )
				LOGGER.info( "Synchronizing classic project {} took {}ms.",
						configuration.getProjectName(),
						stopwatch.elapsed(TimeUnit.MILLISECONDS));
		}
	}

	@Override
	public boolean shouldBeExecuted(UpdateConfiguration configuration)
	{
		// The gate uses the update-wide configuration's synchronize flag, not the per-project
		// configuration.
		return configuration.isSynchronize();
	}

	private boolean isLegacyProject(ProjectDescription projectDescription)
	{
		return legacyProject.contains(projectDescription.getProjectType());
	}

	private ProjectUpdateConfiguration createConfigurationForSynchronize(ProjectDescription projectDescription)
	{
		return ProjectUpdateConfiguration.builder()
				.withX4dbPath(configuration.getX4dbPath())
				.withRepositoryName(configuration.getRepositoryName())
				.withProjectName(configuration.getProjectName())
				.withLog(configuration.withLog())
				.build();
	}
}
