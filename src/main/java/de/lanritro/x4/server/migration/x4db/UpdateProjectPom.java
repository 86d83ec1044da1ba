/*
 * Post-processing step that makes the project's pom.xml declare x4-package-maven-plugin at the
 * current product version with extensions enabled. For an existing pom, Maven's Xpp3 reader loads
 * the model. If there is no build section, one is added holding the plugin. Otherwise the first
 * matching plugin is updated, or a new one is appended. Without a pom, a minimal one is generated.
 * In every case the model is written back to the same path. I/O and parse errors are rethrown as
 * RuntimeException.
 */
package de.lanritro.x4.server.migration.x4db;

import de.lanritro.x4.server.migration.shared.AbstractProjectUpdate;
import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdatePostProcessing;
import de.lanritro.x4.server.shared.project.beans.Version;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Optional;

import org.apache.maven.model.Build;
import org.apache.maven.model.Model;
import org.apache.maven.model.Plugin;
import org.apache.maven.model.io.xpp3.MavenXpp3Reader;
import org.apache.maven.model.io.xpp3.MavenXpp3Writer;
import org.codehaus.plexus.util.xml.pull.XmlPullParserException;

@UpdatePostProcessing
public class UpdateProjectPom extends AbstractProjectUpdate
{
	public UpdateProjectPom(ProjectUpdateConfiguration configuration, FileAccess fileAccess)
	{
		super(configuration, fileAccess);
	}

	@Override
	public void execute()
	{
		try
		{
			Path pomXmlPath = configuration.getProjectPath().resolve("pom.xml");
			Model model;
			// Existence is checked on the default file system, while reading and writing go
			// through fileAccess.
			if( Files.exists(pomXmlPath) )
			{
				try( InputStream inputStream = fileAccess.newInputStream(pomXmlPath) )
				{
					model = new MavenXpp3Reader().read(inputStream);
					// A pom with no build section gets a whole new build whose only plugin is the
					// package plugin.
					if( model.getBuild() == null )
					{
						model.setBuild(createBuild());
					}
					else
					{
						// Only the first plugin matching both coordinates is changed; any further
						// duplicates stay as they are.
						Optional<Plugin> plugin = findX4PackageMavenPlugin(model);
						if( plugin.isPresent() )
						{
							plugin.get().setVersion( Version.getCurrentVersion().toVersionString() );
							plugin.get().setExtensions(true);
						}
						else
						{
							// Other plugins already in the build are kept; the package plugin is
							// appended after them.
							model.getBuild().addPlugin( createPlugin() );
						}
					}
				}

			}
			else
			{
				model = createPomModel();
			}

			// Runs after the input stream is closed, so reading and writing never overlap on the
			// same file; the pom is rewritten even when nothing changed.
			try( OutputStream output = fileAccess.newOutputStream(pomXmlPath) )
			{
				new MavenXpp3Writer().write( output, model );
			}
		}
		catch ( IOException | XmlPullParserException e )
		{
			throw new RuntimeException("Could not updat the pom in project " + configuration.getProjectPath(), e);
		}
	}

	private Optional<Plugin> findX4PackageMavenPlugin(Model model)
	{
		return model.getBuild().getPlugins().stream().filter( this::isX4PackageMavenPlugin ).findFirst();
	}

	private boolean isX4PackageMavenPlugin(Plugin plugin)
	{
		// Exact, case-sensitive match on group and artifact id.
		return plugin.getGroupId().equals("de.lanritro") && plugin.getArtifactId().equals("x4-package-maven-plugin");
	}

	/**
	 * Generated poms use the custom packaging "project", fixed version "1.0.0", and the project
	 * name as both artifact id and display name.
	 */
	private Model createPomModel()
	{
		Model pomModel = new Model();
		pomModel.setModelVersion("4.0.0");
		pomModel.setGroupId("de.lanritro.x4.x4app");
		pomModel.setArtifactId(configuration.getProjectName());
		pomModel.setVersion("1.0.0");
		pomModel.setPackaging("project");
		pomModel.setName(configuration.getProjectName());
		pomModel.setBuild( createBuild() );
		return pomModel;
	}

	private Build createBuild()
	{
		Build build = new Build();
		build.setPlugins( Collections.singletonList( createPlugin() ) );
		return build;
	}

	private Plugin createPlugin()
	{
		Plugin plugin = new Plugin();
		plugin.setGroupId("de.lanritro");
		plugin.setArtifactId("x4-package-maven-plugin");
		plugin.setVersion( Version.getCurrentVersion().toVersionString() );
		// Enabling extensions lets Maven load the plugin as a build extension, which a custom
		// packaging type such as "project" relies on.
		plugin.setExtensions(true);
		return plugin;
	}

}
