package de.lanritro.x4.server.migration.x4db;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest {

    @Test
    void migratesEveryProjectUnderTheFolderToTheCurrentVersion(@TempDir Path x4db) throws Exception {
        // The repository's name holds the project's name.
        Path shop = Files.createDirectories(x4db.resolve("Shopping").resolve("Shop"));
        Files.writeString(shop.resolve("Shop.project"), "<ProjectDescription version=\"6.0.0\"><ESBProject>"
                + "<Path>Processes/Order.wrf</Path></ESBProject></ProjectDescription>");
        Files.createDirectories(shop.resolve("Processes"));
        Files.writeString(shop.resolve("Processes").resolve("Order.wrf"),
                "<Workflow><Actions><Action id=\"1\"><Module>Start</Module></Action><Action id=\"2\"><Module>Adapter</Module>"
                        + "<Parameters><Parameter id=\"1\"><name>adapter</name><value>Shop/Adapters/jmx.fa</value></Parameter>"
                        + "<Parameter id=\"2\"><name>operation</name><value>DoOperations</value></Parameter></Parameters>"
                        + "</Action></Actions></Workflow>");
        Files.createDirectories(shop.resolve("Adapters"));
        Files.writeString(shop.resolve("Adapters").resolve("jmx.fa"),
                "<Adapter name=\"Jmx\" code=\"de.lanritro.integration.adapter.jmx.JmxAdapter\"/>");

        Main.main(new String[] {"-d", x4db.toString()});

        assertTrue(Files.readString(shop.resolve("Shop.project")).contains("<ProjectDescription version=\"7.0.0\">"));
        String order = Files.readString(shop.resolve("Processes").resolve("Order.wrf"));
        assertTrue(order.contains("<Action executable=\"true\" id=\"1\">"));
        assertTrue(order.contains("<value>Execute Operations</value>"));
        assertTrue(Files.readString(shop.resolve("pom.xml")).replaceAll("\\s", "")
                .contains("<artifactId>x4-package-maven-plugin</artifactId><version>7.0.0</version>"));
    }
}
