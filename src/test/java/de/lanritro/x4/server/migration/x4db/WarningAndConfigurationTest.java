package de.lanritro.x4.server.migration.x4db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.x4db._620.WarnIfInlineExpanderAdapterIsUsed;
import de.lanritro.x4.server.migration.x4db._700.WebAppCreateConfigurationFile;

import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.WriterAppender;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Two steps whose result is not a file to compare: a warning, and a configuration file that must be valid.
 */
class WarningAndConfigurationTest {

    @TempDir
    Path x4db;

    private ProjectUpdateConfiguration project() {
        return ProjectUpdateConfiguration.builder().withProjectPath(x4db.resolve("repo").resolve("P")).build();
    }

    @Test
    void warnsOfTheProcessesThatUseAnInlineContentExpander() throws Exception {
        Path project = Files.createDirectories(x4db.resolve("repo/P/Processes"));
        Files.writeString(project.resolve("expander.fa"), "<Adapter code=\"de.lanritro.integration.adapter.inlinecontentexpander.Adapter\"/>");
        Files.writeString(project.resolve("Uses.wrf"), "<Workflow><value>P/Processes/expander.fa</value></Workflow>");
        Files.writeString(project.resolve("Other.wrf"), "<Workflow><value>P/Processes/other.fa</value></Workflow>");
        Map<String, String> before = StepTest.read(x4db);
        Main.configureLog4j();
        StringWriter log = new StringWriter();
        LoggerContext context = (LoggerContext) LogManager.getContext(false);
        WriterAppender appender = WriterAppender.newBuilder().setName("warnings").setTarget(log).build();
        appender.start();
        context.getConfiguration().getRootLogger().addAppender(appender, Level.WARN, null);
        context.updateLoggers();
        try {
            new WarnIfInlineExpanderAdapterIsUsed(project(), new DefaultFileSystemAccess()).execute();
        } finally {
            context.getConfiguration().getRootLogger().removeAppender("warnings");
            context.updateLoggers();
        }

        assertTrue(log.toString().contains("The project P used the Inline Content Adapter in the following processes:\nP/Processes/Uses.wrf\n\n"));
        assertEquals(before, StepTest.read(x4db));
    }

    @Test
    void theWebAppConfigurationIsValid() throws Exception {
        StepTest.copy(Paths.get("src/test/resources/steps/_700.WebAppCreateConfigurationFile/before/x4db"), x4db);
        WebAppCreateConfigurationFile step = new WebAppCreateConfigurationFile(project(), new DefaultFileSystemAccess());
        step.execute();
        // read with the schema generated from Configuration
        assertTrue(step.getConfiguration().get().getGeneral() != null);
    }
}
