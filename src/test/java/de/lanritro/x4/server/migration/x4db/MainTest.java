package de.lanritro.x4.server.migration.x4db;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest {

    @Test
    void migratesEveryProjectUnderTheFolderToTheCurrentVersion(@TempDir Path x4db) throws Exception {
        Path shop = Files.createDirectories(x4db.resolve("repo").resolve("Shop"));
        Files.writeString(shop.resolve("Shop.project"), "<ProjectDescription version=\"6.3.2\"><ESBProject>"
                + "<Path>Processes/Order.wrf</Path></ESBProject></ProjectDescription>");
        Files.createDirectories(shop.resolve("Processes"));
        Files.writeString(shop.resolve("Processes").resolve("Order.wrf"),
                "<Workflow><Actions><Action id=\"1\"><Module>Start</Module></Action></Actions></Workflow>");

        Main.main(new String[] {"-d", x4db.toString()});

        assertTrue(Files.readString(shop.resolve("Shop.project")).contains("<ProjectDescription version=\"7.0.0\">"));
        assertTrue(Files.readString(shop.resolve("Processes").resolve("Order.wrf")).contains("<Action executable=\"true\" id=\"1\">"));
        assertTrue(Files.readString(shop.resolve("pom.xml")).replaceAll("\\s", "")
                .contains("<artifactId>x4-package-maven-plugin</artifactId><version>7.0.0</version>"));
    }
}
