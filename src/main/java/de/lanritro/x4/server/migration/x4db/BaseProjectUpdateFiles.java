/*
 * Reads and writes one JAXB-bound XML file of bean type T in the project folder, named after the
 * folder plus the given extension. The constructor builds the JAXB context and a schema generated
 * from it. getConfiguration unmarshals the file against that schema, and writeFile marshals a bean
 * back over the same path.
 */
package de.lanritro.x4.server.migration.x4db;

import de.lanritro.x4.server.migration.shared.AbstractProjectUpdate;
import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.shared.xml.schema.SchemaFromJaxb;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.Optional;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.validation.Schema;

import org.xml.sax.SAXException;

public abstract class BaseProjectUpdateFiles<T> extends AbstractProjectUpdate {

    protected JAXBContext jaxbContext;
    protected Schema schema;

    private String fileExtension;
    private Class<T> beanClazz;

    protected BaseProjectUpdateFiles(ProjectUpdateConfiguration configuration, FileAccess fileAccess,
            String fileExtension, Class<T> clazz) {
        super(configuration, fileAccess);
        try {
            this.beanClazz = clazz;
            // If building the context or generating the schema fails, the error is rethrown
            // unchecked, so the constructor never completes without a context.
            jaxbContext = JAXBContext.newInstance(clazz);
            schema = new SchemaFromJaxb().generateSchema(jaxbContext);
            this.fileExtension = fileExtension;
        } catch (JAXBException | SAXException e) {
            throw new RuntimeException("Could not create JAXB context for " + clazz.getCanonicalName(), e);
        }
    }

    protected Optional<T> getConfiguration() {
        return Optional.ofNullable(readFile());
    }

    protected Path getConfigurationPath(Path projectPath) {
        String projectName = projectPath.getFileName().toString();
        // For example, project "/repo/Shop" with ".wac" resolves to "/repo/Shop/Shop.wac".
        return projectPath.resolve(projectName + fileExtension);
    }

    private T readFile() {
        Path configurationFilePath = getConfigurationPath(configuration.getProjectPath());
        try (InputStream inputStream = fileAccess.newInputStream(configurationFilePath)) {
            XMLInputFactory inputFactory = XMLInputFactory.newInstance();
            inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
            // With the schema set, unmarshalling validates the file. A file that does not match
            // fails with a JAXBException and is rethrown as a RuntimeException instead of giving
            // an empty Optional.
            unmarshaller.setSchema(schema);
            // The overload that takes a declared type binds the root element to beanClazz whatever
            // that element is called.
            return unmarshaller.unmarshal(inputFactory.createXMLStreamReader(inputStream),
                    beanClazz).getValue();
        } catch (JAXBException | XMLStreamException | IOException e) {
            throw new RuntimeException("Could not unmarshaller " + beanClazz.getCanonicalName(), e);
        }
    }

    protected void writeFile(T bean) {
        try (OutputStream outputStream = fileAccess.newOutputStream(getConfigurationPath(configuration.getProjectPath()))) {
            Marshaller marshaller = jaxbContext.createMarshaller();
            // The output is indented and overwrites the same file that getConfiguration reads.
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            marshaller.marshal(bean, outputStream);
        } catch (IOException | JAXBException e) {
            throw new RuntimeException("Could not marshaller " + beanClazz.getCanonicalName(), e);
        }
    }
}
