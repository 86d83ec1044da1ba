package de.lanritro.x4.server.migration.x4db;

import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.shared.adapters.rest.beans.AdapterDefinition;
import de.lanritro.x4.server.shared.project.beans.FileType;
import de.lanritro.x4.server.shared.xml.XmlTools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.TransformerFactoryImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

/**
 * Reads the adapter definition file. If the adapter iXname, name or code matches with the adapterClassName then call
 * the function transformXmlFromXsl to replace oldOperation with newOperation.
 *
 */
public abstract class XsltBasedUpdateWrfAdapterOperations extends XsltBasedProjectMigration {

    /*
     * LOG
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(XsltBasedUpdateWrfAdapterOperations.class) ;

    /*
     * Reusable JAX-B context
     */
    JAXBContext jaxbContext;

    /**
     * Builds the JAXB context once per instance so every adapter file checked by toBeTransformed
     * reuses it; a failure here aborts construction with an unchecked exception.
     */
    public XsltBasedUpdateWrfAdapterOperations(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
        super(configuration, fileAccess);
        try {
            this.jaxbContext = JAXBContext.newInstance(AdapterDefinition.class);
        } catch (JAXBException e) {
            throw new RuntimeException("Could not initialize JAXB context!", e);
        }
    }

    /*
     * Check if the adapter to be updated is found in this path
     */
    @Override
    protected boolean toBeTransformed(Path path) {
        FileType fileType = FileType.valueOf(path);
        String adapterClassName = getAdapterClassName();

        if (fileType == FileType.fa) {
            Optional<AdapterDefinition> adapterDefinition = readDefinition(path);

            if (adapterDefinition.isPresent()) {
                AdapterDefinition adapterDefinitionContent = adapterDefinition.get();
                // An adapter matches when the configured class name equals its name, code or
                // iXname; a null field on the definition simply does not match.
                return  adapterClassName.equals(adapterDefinitionContent.getName()) ||
                        adapterClassName.equals(adapterDefinitionContent.getCode()) ||
                        adapterClassName.equals(adapterDefinitionContent.getiXname());
            }
        }
        // Files that are not fa, or that cannot be unmarshalled, are never transformed.
        return false;
    }

    @Override
    protected void migrate(Path adapterPath) {
        // Each matching adapter causes every wrf file of the project to be rewritten, so with two
        // matching adapters each process is transformed twice.
        getProcessList().forEach(processPath -> transformXmlFromXsl(processPath, adapterPath));
    }

    /**
     * Any read or parse failure yields an empty Optional instead of an exception, so unreadable
     * files are skipped silently.
     */
    private Optional<AdapterDefinition> readDefinition(Path path) {
        try (InputStream inputStream = Files.newInputStream(path)){
            final Unmarshaller unmarshaller = this.jaxbContext.createUnmarshaller();
            return Optional.of((AdapterDefinition) unmarshaller.unmarshal(inputStream));
        } catch (JAXBException | IOException e) {
            return Optional.empty();
        }
    }

    @Override
    protected String xsltLocation() {
        return "/de/lanritro/x4/server/migration/x4db/updateWrfAdapterOperations.xsl";
    }

    /*
     * converst the files found in the configuration path to
     * a list of found wrf files
     */
    private List<Path> getProcessList() {
        // The walk stream is closed by try-with-resources; an IO failure while listing stops the
        // migration with an unchecked exception.
        try (Stream<Path> paths = fileAccess.walk(configuration.getProjectPath())){
            return paths
                    .filter(this::isWRFFile)
                    .collect(Collectors.toList());
        } catch (IOException e) {
            throw new RuntimeException("Could not process project: " + configuration.getProjectPath(), e);
        }
    }

    /*
     * read XSLT processor and apply transformer parameters, like old operation,
     * new operation and the adapter path. Then use the processor to run the transformation
     * of the wrfProcessPath to update the the relevant adapters;
     */
    private void transformXmlFromXsl(Path wrfProcessPath, Path adapterPath) {
        try (InputStream xslt = X4ProjectMigration.class.getResourceAsStream(xsltLocation());
             InputStream data = fileAccess.newInputStream(wrfProcessPath))
        {
            // A missing stylesheet only logs an error and leaves the process file untouched.
            if (xslt == null) {
                LOGGER.error("cannot find stylesheet for transformation of {} location {}",
                        getClass().getCanonicalName(), xsltLocation());
                return;
            }

            Source xmlInput = new StreamSource(data);
            Source xsl = new StreamSource(xslt);

            Transformer transformer = new TransformerFactoryImpl().newTransformer(xsl);
            transformer.setParameter("oldOperation", getOldOperation());
            transformer.setParameter("newOperation", getNewOperation());
            transformer.setParameter("adapterPath", getRelativizedAdapterPathString(adapterPath));

            // The output is buffered in memory first because the same file is both read and
            // written; opening the output stream earlier would truncate the input.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            transformer.transform(xmlInput, new StreamResult(baos));

            try (OutputStream os = fileAccess.newOutputStream(wrfProcessPath)){
                XmlTools xmlTools = new XmlTools();
                // The transformed result is parsed again so it can be written pretty-printed
                // rather than as raw transformer output.
                Document doc = xmlTools.readFrom(new ByteArrayInputStream(baos.toByteArray()));
                xmlTools.prettyPrint(doc, os);
            }
        } catch (TransformerException | IOException e) {
            throw new RuntimeException("Failed to migrate file: " + wrfProcessPath, e);
        }
    }

    private String getRelativizedAdapterPathString(Path adapterPath) {
        Path x4dbPath = configuration.getX4dbPath();
        // The path starts at the project folder, the second segment below the x4db folder, for
        // example "repo/proj/Adapters/a.fa" gives "proj/Adapters/a.fa"; paths with fewer than two
        // segments throw.
        Path pathWithUser = x4dbPath.relativize(adapterPath);
        String relativizedAdapterPath = pathWithUser.subpath(1, pathWithUser.getNameCount()).toString();

        // Backslashes become forward slashes so the parameter looks the same on every platform.
        return relativizedAdapterPath.replace("\\", "/");
    }

    /*
     * Check if the file type of the file at path is FileType WRF
     */
    private boolean isWRFFile(Path path) {
        return FileType.valueOf(path) == FileType.wrf;
    }

    /*
     * The name of the adapter class
     */
    protected abstract String getAdapterClassName();

    /*
     * the name of the old operation that is going to be replace
     */
    protected abstract String getOldOperation();

    /*
     * the name of the new operation that will replace the old operation
     */
    protected abstract String getNewOperation();
}
