package de.lanritro.x4.server.migration.x4db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.x4db._620.WarnIfInlineExpanderAdapterIsUsed;
import de.lanritro.x4.server.migration.x4db._630.MoveWsincFileForBpmProjects;
import de.lanritro.x4.server.migration.x4db._700.WebAppCreateConfigurationFile;

import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.WriterAppender;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Steps whose result is not a set of files to compare: a warning, a configuration file that must be valid, and wsinc
 * files of the same name, which the file system's order numbers.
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

    @Test
    void wsincFilesOfTheSameNameKeepTheirOwnNameInTheProjectRoot() throws Exception {
        Path processes = Files.createDirectories(x4db.resolve("repo/P/Processes"));
        Files.writeString(x4db.resolve("repo/P/P.project"), "<ProjectDescription version=\"6.2.0\"><BPMProject>"
                + "<Path>Processes/A/Orders.wsinc</Path><Path>Processes/B/Orders.wsinc</Path></BPMProject></ProjectDescription>");
        Files.writeString(Files.createDirectories(processes.resolve("A")).resolve("Orders.wsinc"), "a");
        Files.writeString(Files.createDirectories(processes.resolve("B")).resolve("Orders.wsinc"), "b");
        Files.writeString(Files.createDirectories(x4db.resolve("0")).resolve("restconfig.xml"),
                "<RestConfig><Endpoint resource=\"P/Processes/A/Orders.wsinc\"/><Endpoint resource=\"P/Processes/B/Orders.wsinc\"/></RestConfig>");

        new MoveWsincFileForBpmProjects(project(), new DefaultFileSystemAccess()).execute();

        String[] references = Pattern.compile("resource=\"([^\"]+)\"").matcher(Files.readString(x4db.resolve("0/restconfig.xml")))
                .results().map(e -> e.group(1)).toArray(String[]::new);
        assertEquals("a", Files.readString(x4db.resolve("repo").resolve(references[0])));
        assertEquals("b", Files.readString(x4db.resolve("repo").resolve(references[1])));
        assertEquals(Set.of("P/Orders.wsinc", "P/Orders_1.wsinc"), Set.of(references));
        String description = Files.readString(x4db.resolve("repo/P/P.project"));
        assertTrue(description.contains("<Path>Orders.wsinc</Path>") && description.contains("<Path>Orders_1.wsinc</Path>"));
    }
}
