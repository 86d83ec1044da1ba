/*
 * Base for project updates that rewrite selected files under one project with a classpath XSLT
 * stylesheet, run through Saxon. `execute` walks the whole project tree through `FileAccess`, and
 * each accepted file is transformed in memory and then written back to its own path. The
 * stylesheet receives the subclass parameters plus project, file name and repository, all taken
 * from the file's path relative to the X4DB root. Indentation and pretty-printing depend on the
 * file's `FileType`.
 */
package de.lanritro.x4.server.migration.x4db;

import com.google.common.io.ByteStreams;

import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.shared.project.beans.FileType;
import de.lanritro.x4.server.shared.xml.XmlTools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.TransformerFactoryImpl;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

public abstract class XsltBasedProjectMigration extends BaseProjectDescriptionUpdate {
  private static final Logger LOGGER = LoggerFactory.getLogger(XsltBasedProjectMigration.class);

  protected XsltBasedProjectMigration(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
    super(configuration, fileAccess);
  }

  @Override
  public void execute() {
    List<Path> toBeMigrated;
    // No depth limit, so the whole project tree is visited, including the project directory
    // itself.
    try (Stream<Path> paths = fileAccess.walk(configuration.getProjectPath())) {
      // All matches are gathered before the walk closes and any file is changed.
      toBeMigrated = paths.filter(this::toBeTransformed).collect(Collectors.toList());
    } catch (IOException e) {
      throw new RuntimeException("Could not process project: " + configuration.getProjectPath(), e);
    }
    toBeMigrated.forEach(this::migrate);
  }

  /**
   * Migrates a single file from one schema to another using a XSL file.
   */
  protected void migrate(Path path) {
    try (InputStream xslt = X4ProjectMigration.class.getResourceAsStream(xsltLocation())) {
      try (InputStream data = fileAccess.newInputStream(path)) {
        // A missing stylesheet is logged and the file is left untouched; the data stream has
        // already been opened at this point.
        if (xslt == null) {
          LOGGER.error("cannot find stylesheet for transformation of {} location {}", getClass().getCanonicalName(), xsltLocation());
          return;
        }
        Source xmlInput = new StreamSource(data);
        Source xsl = new StreamSource(xslt);
        Transformer transformer = new TransformerFactoryImpl().newTransformer(xsl);
        // Indentable file types get indented output with four spaces per level.
        if (FileType.valueOf(path).isIndentable()) {
          transformer.setOutputProperty(OutputKeys.INDENT, "yes");
          transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
        }

        // Subclass parameters are set first, so the three fixed parameters below replace any of
        // the same name.
        getXsltParameters().forEach(transformer::setParameter);
        // Example: root /x4db and file /x4db/repo/Orders/main.xml give project "Orders", fileName
        // "main" and repository "repo".
        transformer.setParameter("project", getProjectName(path));
        transformer.setParameter("fileName", getFileNameWithoutExtension(path));
        transformer.setParameter("repository", getRepository(path));

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // The result is buffered, so the target file is opened for writing only after the
        // transform succeeds.
        transformer.transform(xmlInput, new StreamResult(baos));
        try (OutputStream os = fileAccess.newOutputStream(path)) {
          // Process and adapter files are parsed again and pretty-printed; other types are copied
          // byte for byte.
          if (FileType.valueOf(path).isProcessOrAdapter()) {
            XmlTools xmlTools = new XmlTools();
            Document doc = xmlTools.readFrom(new ByteArrayInputStream(baos.toByteArray()));
            xmlTools.prettyPrint(doc, os);

          } else {
            ByteStreams.copy(new ByteArrayInputStream(baos.toByteArray()), os);
          }
        }
      }
    } catch (TransformerException | IOException e) {
      throw new RuntimeException("Failed to migrate file: " + path, e);
    }
  }

  /**
   * By default there are no extra parameters; a new map is returned on each call.
   */
  protected Map<String, Object> getXsltParameters() {
    return new HashMap<String, Object>();
  }

  protected abstract boolean toBeTransformed(Path directory);

  protected abstract String xsltLocation();

  protected String getProjectName(Path path) {
    Path x4dbPath = configuration.getX4dbPath();
    // The second element of the path relative to the X4DB root, i.e. the directory under the
    // repository.
    return x4dbPath.relativize(path).subpath(1, 2).toString();
  }

  private String getFileNameWithoutExtension(Path path) {
    return FilenameUtils.getBaseName(path.getFileName().toString());
  }

  private String getRepository(Path path) {
    Path x4dbPath = configuration.getX4dbPath();
    // The first element of the path relative to the X4DB root.
    return x4dbPath.relativize(path).subpath(0, 1).toString();
  }
}
