/*
 * Each test starts from the same small installation that createInstallation writes into a fresh
 * temporary folder. It then runs the update program's main method with command-line flags and
 * checks the resulting files by their text. x4db points at the installation itself, while files
 * beside it, such as X4Config.xml and X4PortalConfig, lie directly in folder. The helpers write,
 * read and readAll all resolve paths against folder.
 */
package de.lanritro.x4.server.migration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The update program on an X4DB installed at 6.1.0: installation files beside the X4DB and in its folder "0", a
 * classic project, an ESB project and a hidden folder.
 */
class UpdaterTest {

    @TempDir
    Path folder;
    Path x4db;

    @BeforeEach
    void createInstallation() throws IOException {
        x4db = folder.resolve("x4db");
        write("X4Config.xml", "<X4Config><server><property name=\"x4.server.jndi\" value=\"ldap://localhost\"/></server></X4Config>");
        write("X4PortalConfig/X4PConfig.xml", "<X4PConfig><X4Mail><host>localhost</host></X4Mail></X4PConfig>");
        write("X4PortalConfig/ExtensionPointConfig.xml", "<ExtensionPoints/>");
        write("x4db/0/schedule.xml", "<Schedule><Job process=\"X4PConfig/Processes/cleanup.wrf\"/></Schedule>");
        write("x4db/0/restconfig.xml", "<RestConfig><Endpoint path=\"/health\" internal=\"true\"/></RestConfig>");
        write("x4db/0/fa_definitions.xml", "<adapters><adapter code=\"Jmx\"><States/></adapter></adapters>");
        write("x4db/0/Templates/Templates.xml", "<Templates><Template name=\"Process\"/></Templates>");
        write("x4db/repo/Shop/Shop.project", "<ProjectDescription version=\"6.1.0\"><LegacyESBProject>"
                + "<Path>Shop.wad</Path></LegacyESBProject></ProjectDescription>");
        write("x4db/repo/Shop/Shop.wad", "<WebApp displayName=\"Shop\"/>");
        write("x4db/repo/Orders/Orders.project", "<ProjectDescription version=\"6.1.0\"><ESBProject/></ProjectDescription>");
        write("x4db/repo/.hidden/.hidden.project", "<ProjectDescription version=\"6.1.0\"><ESBProject/></ProjectDescription>");
    }

    @Test
    void updatesTheInstallationAndEveryProjectButHiddenFolders() throws IOException {
        Updater.main(new String[] {"-d", x4db.toString(), "-installedVersion", "6.1.0"});

        // Whitespace between tags and the XML declaration are stripped first, so only structure
        // and text are compared. The update drops the server property, moves the mail host under
        // portal and adds urm with extensionPoints.
        assertEquals("<X4Config><server/><portal><mail><host>localhost</host></mail></portal><urm><extensionPoints/></urm></X4Config>",
                read("X4Config.xml").replaceAll(">\\s+<", "><").replaceAll("<\\?xml.*?\\?>", ""));
        assertFalse(Files.exists(folder.resolve("X4PortalConfig")));
        assertFalse(read("x4db/0/schedule.xml").contains("Job"));
        assertFalse(read("x4db/0/restconfig.xml").contains("Endpoint"));
        assertFalse(read("x4db/0/fa_definitions.xml").contains("States"));
        // the templates get their ids in 6.0.0, before the installed version
        assertFalse(read("x4db/0/Templates/Templates.xml").contains("id="));
        // Both visible projects, the classic and the ESB one, end up at 7.0.0. Only the ESB
        // project is checked for the added webServiceMode.
        assertTrue(read("x4db/repo/Shop/Shop.project").contains("version=\"7.0.0\""));
        assertTrue(read("x4db/repo/Orders/Orders.project").contains("version=\"7.0.0\""));
        assertTrue(read("x4db/repo/Orders/Orders.project").contains("webServiceMode=\"classic\""));
        // The project in the dot-named folder keeps its version and gets no pom.xml, so hidden
        // folders are left untouched.
        assertTrue(read("x4db/repo/.hidden/.hidden.project").contains("version=\"6.1.0\""));
        assertFalse(Files.exists(x4db.resolve("repo/.hidden/pom.xml")));
    }

    @Test
    void simulateChangesNoFile() throws IOException {
        Map<String, String> before = readAll();
        // No installed version is passed. The check is only that a simulated run leaves the set of
        // files and every file's content unchanged.
        Updater.main(new String[] {"-d", x4db.toString(), "-simulate"});
        assertEquals(before, readAll());
    }

    @Test
    void aClassicProjectIsSynchronizedOnlyWithTheSetting() throws IOException {
        Updater.main(new String[] {"-d", x4db.toString(), "-installedVersion", "7.0.0"});
        assertFalse(read("x4db/repo/Shop/Shop.project").contains("<Path>Shop.wac</Path>"));

        // The text 7.0.0 in the project file becomes 6.3.2. The run with -synchronize then adds
        // the wac path that the plain run did not add.
        write("x4db/repo/Shop/Shop.project", read("x4db/repo/Shop/Shop.project").replace("7.0.0", "6.3.2"));
        Updater.main(new String[] {"-d", x4db.toString(), "-installedVersion", "7.0.0", "-synchronize"});
        assertTrue(read("x4db/repo/Shop/Shop.project").contains("<Path>Shop.wac</Path>"));
    }

    private void write(String path, String text) throws IOException {
        // Missing parent folders are created, so nested paths such as x4db/repo/Shop/Shop.project
        // are written in one call.
        Files.createDirectories(folder.resolve(path).getParent());
        Files.writeString(folder.resolve(path), text);
    }

    private String read(String path) throws IOException {
        return Files.readString(folder.resolve(path));
    }

    private Map<String, String> readAll() throws IOException {
        // TreeMap sorts by relative path, so two snapshots compare equal whatever order Files.walk
        // visits files in.
        Map<String, String> files = new TreeMap<>();
        try (Stream<Path> paths = Files.walk(folder)) {
            // A for loop is used instead of forEach because Files.readString throws the checked
            // IOException, which a lambda could not pass on.
            for (Path path : (Iterable<Path>) paths.filter(Files::isRegularFile)::iterator) {
                files.put(folder.relativize(path).toString(), Files.readString(path));
            }
        }
        return files;
    }
}
