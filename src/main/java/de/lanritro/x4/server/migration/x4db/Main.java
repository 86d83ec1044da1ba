/*
 * Command-line entry point that migrates every X4 project below the folder given with the required
 * -d option. It walks that folder, following symbolic links, and keeps each "<name>.project" file
 * that lies in a folder of the same name. It then runs an X4ProjectMigration on that folder.
 * Console logging is configured before the arguments are parsed.
 */
package de.lanritro.x4.server.migration.x4db;

import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateConfiguration;
import de.lanritro.x4.server.shared.project.beans.Version;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.FileVisitOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import joptsimple.ArgumentAcceptingOptionSpec;
import joptsimple.OptionParser;
import joptsimple.OptionSet;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.builder.api.ConfigurationBuilder;
import org.apache.logging.log4j.core.config.builder.api.ConfigurationBuilderFactory;
import org.apache.logging.log4j.core.config.builder.impl.BuiltConfiguration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Main {

    private final static Logger LOGGER = LoggerFactory.getLogger(Main.class);

    public static void main(String[] args) {

        configureLog4j();

        OptionParser optionParser = new OptionParser();
        // joptsimple throws if -d is missing or has no value, before any walk starts.
        ArgumentAcceptingOptionSpec<String> dirParameter = optionParser.accepts("d").withRequiredArg().required();

        OptionSet parameters = optionParser.parse(args);

        // Absolute, so that a project folder has a parent above its repository even for "-d repo".
        Path directory = Paths.get(dirParameter.value(parameters)).toAbsolutePath();
        try (Stream<Path> paths = Files.walk(directory, FileVisitOption.FOLLOW_LINKS)) {

            // Each project is updated as soon as its description file is found during the walk.
            // Any exception other than the caught I/O types ends the walk and leaves main.
            paths.filter(Main::isProjectDescriptionFile).map(Path::getParent)
                    .forEach(Main::updateProject);

        } catch (IOException | UncheckedIOException e) {
            // I/O failures, including ones wrapped as UncheckedIOException during the walk, are
            // only logged as a warning.
            LOGGER.warn("Could not update X4 Projects.", e);
        }
    }

    private static boolean isProjectDescriptionFile(Path path) {
        if (path.toString().endsWith(".project")) {
            // Case is ignored, so "/repo/Shop/shop.project" matches while
            // "/repo/Shop/Other.project" does not.
            String projectName = path.getFileName().toString().replace(".project", "");
            return path.getParent().getFileName().toString().equalsIgnoreCase(projectName);
        }

        return false;
    }

    private static void updateProject(Path projectPath) {
        // The x4db root is two levels up, so "/data/repo/Shop" gives "/data". A fresh migration is
        // built for each project with the current version.
        Path virtualX4dbPath = projectPath.getParent().getParent();
        X4ProjectMigration migration = new X4ProjectMigration(
                new UpdateConfiguration.Builder(virtualX4dbPath, Version.getCurrentVersion()).build());
        ProjectUpdateConfiguration config = ProjectUpdateConfiguration.builder().withProjectPath(projectPath).build();
        migration.update(config);
    }

    /**
     * Sends INFO messages and above to the console.
     */
    public static void configureLog4j() {
        ConfigurationBuilder<BuiltConfiguration> builder = ConfigurationBuilderFactory.newConfigurationBuilder();
        builder.add(builder.newAppender("Console", "CONSOLE")
                .add(builder.newLayout("PatternLayout").addAttribute("pattern", "%d{HH:mm:ss} %-5level %msg%n%throwable")));
        builder.add(builder.newRootLogger(Level.INFO).add(builder.newAppenderRef("Console")));
        Configurator.reconfigure(builder.build());
    }
}
