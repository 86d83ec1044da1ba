/*
 * Clears adapter states in fa_ definition files in the folder named 0 under the x4db path. It runs
 * the 6.0.2 stylesheet itself with Saxon instead of going through an XSLT base class. execute
 * first lists the candidate files, then transforms each one in place, reading the whole file into
 * memory before overwriting it.
 */
package de.lanritro.x4.server.migration.x4db._602;

import com.google.common.io.ByteStreams;

import de.lanritro.x4.server.migration.shared.AbstractUpdate;
import de.lanritro.x4.server.migration.shared.UpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.shared.UpdateVersions;
import de.lanritro.x4.server.migration.x4db.X4ProjectMigration;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.TransformerFactoryImpl;

@UpdateVersions({@UpdateVersion(majorVersion = 6, minorVersion = 0, patchVersion = 2),
        @UpdateVersion(majorVersion = 6, minorVersion = 1, patchVersion = 1),
        @UpdateVersion(majorVersion = 6, minorVersion = 2, patchVersion = 0)})
@UpdateMessage("Clear adapter states in fa definitions ...")
public class RemoveStatesFromAdaptersIn0 extends AbstractUpdate {

    public RemoveStatesFromAdaptersIn0(UpdateConfiguration configuration) {
        super(configuration);
    }

    @Override
    public void execute() {
        // A missing 0 folder is not an error; the update simply does nothing.
        if (!getWorkingDirectory().toFile().isDirectory()) {
            return;
        }

        List<Path> adapters;
        // Depth 1 covers the folder itself and its direct children. The folder itself fails the
        // isFile check in toBeTransformed, and subfolders are not entered.
        try (Stream<Path> paths = Files.walk(getWorkingDirectory(), 1)) {
            adapters = paths.filter(this::toBeTransformed).collect(Collectors.toList());
        } catch (IOException e) {
            throw new RuntimeException("Could not process migration", e);
        }
        adapters.forEach(this::migrate);
    }

    private void migrate(Path path) {
        // The absolute resource path is resolved through X4ProjectMigration's class, and the
        // stylesheet stream is closed after each file.
        try (InputStream xslt = X4ProjectMigration.class.getResourceAsStream(xsltLocation())) {
            // The input is fully read before the output stream opens, because opening that stream
            // truncates the same file.
            Source xmlInput = new StreamSource(new ByteArrayInputStream(Files.readAllBytes(path)));
            Source xsl = new StreamSource(xslt);
            // A new Saxon transformer is compiled from the stylesheet for every adapter file.
            Transformer transformer = new TransformerFactoryImpl().newTransformer(xsl);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The result is buffered, so a failing transform throws before anything is written and
            // the file keeps its old content.
            transformer.transform(xmlInput, new StreamResult(baos));
            try (OutputStream os = Files.newOutputStream(path)) {
                ByteStreams.copy(new ByteArrayInputStream(baos.toByteArray()), os);
            }
        } catch (TransformerException | IOException e) {
            throw new RuntimeException("Failed to migrate adapter file: " + path, e);
        }
    }

    protected boolean toBeTransformed(Path path) {
        File file = path.toFile();
        return file.isFile() && file.getName().startsWith("fa_");
    }

    protected String xsltLocation() {
        return "/de/lanritro/x4/server/migration/x4db/adapterMigration-6.0.2.xsl";
    }

    @Override
    protected Path getWorkingDirectory() {
        return configuration.getX4dbPath().resolve("0");
    }
}
