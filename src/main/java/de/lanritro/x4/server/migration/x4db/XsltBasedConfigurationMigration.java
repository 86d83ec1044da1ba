/*
 * Base for updates that rewrite XML files in place with a classpath XSLT stylesheet, run through
 * Saxon. The working directory can be a single file or a directory whose direct entries are
 * checked; subclasses decide which paths are transformed and where the stylesheet lives.
 */
package de.lanritro.x4.server.migration.x4db;

import com.google.common.io.ByteStreams;

import de.lanritro.x4.server.migration.shared.AbstractUpdate;
import de.lanritro.x4.server.migration.shared.UpdateConfiguration;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.TransformerFactoryImpl;

public abstract class XsltBasedConfigurationMigration extends AbstractUpdate {

  public XsltBasedConfigurationMigration(final UpdateConfiguration configuration) {
    super(configuration);
  }

  @Override
  public void execute() {
    // A single file is transformed only if the subclass accepts it.
    if (Files.isRegularFile(getWorkingDirectory())) {
      if (toBeTransformed(getWorkingDirectory())) {
        migrate(getWorkingDirectory());
      }
    } else if (Files.isDirectory(getWorkingDirectory())) {
      List<Path> toBeMigrated;
      // Depth 1 covers only direct entries, and the directory itself is also offered to
      // `toBeTransformed`.
      try (Stream<Path> paths = Files.walk(getWorkingDirectory(), 1)) {
        // Paths are collected and the walk is closed before any file is rewritten.
        toBeMigrated = paths.filter(this::toBeTransformed).collect(Collectors.toList());
      } catch (IOException e) {
        throw new RuntimeException("Could not process migration", e);
      }
      toBeMigrated.forEach(this::migrate);
    }
  }

  /**
   * Migrates a single file from one schema to another using a XSL file.
   */
  private void migrate(Path path) {
    // A relative location is resolved against `X4ProjectMigration`'s package.
    try (InputStream xslt = X4ProjectMigration.class.getResourceAsStream(xsltLocation())) {
      // The whole file is read into memory first, so the output can replace the same path.
      Source xmlInput = new StreamSource(new ByteArrayInputStream(Files.readAllBytes(path)));
      Source xsl = new StreamSource(xslt);
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      new TransformerFactoryImpl().newTransformer(xsl).transform(xmlInput, new StreamResult(baos));
      // Output is buffered, and the file is opened for writing only after the transform succeeds,
      // so a failed transform leaves it unchanged.
      try (OutputStream os = Files.newOutputStream(path)) {
        ByteStreams.copy(new ByteArrayInputStream(baos.toByteArray()), os);
      }
    } catch (TransformerException | IOException e) {
      throw new RuntimeException("Failed to migrate adapter file: " + path, e);
    }
  }

  protected abstract boolean toBeTransformed(Path directory);

  protected abstract String xsltLocation();

}
