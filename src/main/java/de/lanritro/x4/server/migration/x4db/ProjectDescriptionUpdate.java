/*
 * Reads and writes a project's descriptor file by binding it to ProjectDescription through JAXB.
 * The file sits in the project directory and takes the directory's name plus ".project". The
 * single shared instance builds the JAXB context once, and a schema derived from that context.
 * Reads validate against the schema through a StAX reader with DTD and external-entity support
 * switched off; writes emit formatted XML without validation. All file I/O goes through the
 * FileAccess the caller passes in. A missing, unreadable or invalid file reads as null, while a
 * failed write throws.
 */
package de.lanritro.x4.server.migration.x4db;

import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.shared.project.beans.ProjectDescription;
import de.lanritro.x4.server.shared.xml.schema.SchemaFromJaxb;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.validation.Schema;

import org.xml.sax.SAXException;

/**
 * Helper to read and write the project description
 *
 * is a singleton!
 */
public class ProjectDescriptionUpdate
{
	/**
	 * Created eagerly at class initialization, so a failure in the constructor surfaces when the
	 * class is first used rather than on a later call.
	 */
	public static final ProjectDescriptionUpdate INSTANCE = new ProjectDescriptionUpdate();

	private JAXBContext jaxbContext;
	private Schema schema;

	private ProjectDescriptionUpdate()
	{
		try
		{
			jaxbContext = JAXBContext.newInstance( ProjectDescription.class );
			// The schema is generated from the same context, so reads reject documents that do not
			// match ProjectDescription's structure.
			schema = new SchemaFromJaxb().generateSchema(jaxbContext);
		}
		catch ( JAXBException | SAXException e )
		{
			throw new RuntimeException( "Could not create JAXB context for " + ProjectDescription.class.getCanonicalName(), e );
		}
	}

	/**
	 * Example: a project path ending in "orders" resolves to "orders/orders.project" inside that
	 * directory; read and write both use this so they address the same file.
	 */
	private Path getProjectDescriptionPath(Path projectPath)
	{
		String projectName = projectPath.getFileName().toString();
		return projectPath.resolve( projectName + ".project" );
	}

	public ProjectDescription readProjectDescription( ProjectUpdateConfiguration configuration, FileAccess fileAccess)
	{
		Path projectFilePath = getProjectDescriptionPath(configuration.getProjectPath());
		if( fileAccess.isRegularFile(projectFilePath) )
		{
			// The stream is closed by try-with-resources even when parsing or validation fails.
			try ( InputStream inputStream = fileAccess.newInputStream(projectFilePath) )
			{
				XMLInputFactory inputFactory = XMLInputFactory.newInstance();
				// no DTDs or external entities in project descriptions
				inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
				inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
				XMLStreamReader reader = inputFactory.createXMLStreamReader(inputStream);
				Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
				// A schema violation is raised as a JAXBException and so ends in the null return
				// below.
				unmarshaller.setSchema(schema);

				// Unmarshalling by declared type yields the bean whatever the root element is
				// named.
				return unmarshaller.unmarshal(reader, ProjectDescription.class).getValue();
			}
			catch ( JAXBException | XMLStreamException | IOException e )
			{
				// Parse, validation and I/O failures all collapse into null, the same result as a
				// missing file, so callers cannot tell them apart.
				return null;
			}
		}
		return null;
	}

	public void writeProjectDescription( ProjectUpdateConfiguration configuration, ProjectDescription projectDescription, FileAccess fileAccess)
	{
		// Writes to the same path that readProjectDescription reads from.
		try ( OutputStream outputStream = fileAccess.newOutputStream( getProjectDescriptionPath(configuration.getProjectPath()) ) )
		{
			Marshaller marshaller = jaxbContext.createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
			marshaller.marshal( projectDescription, outputStream );
		}
		catch ( IOException | JAXBException e )
		{
			// Unlike reading, write failures are rethrown unchecked instead of being swallowed.
			throw new RuntimeException(e);
		}
	}
}
