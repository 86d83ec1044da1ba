/*
 * Binds the project's ".wac" file to the webapp Configuration bean, so subclasses can read and
 * rewrite it through getConfiguration and writeFile.
 */
package de.lanritro.x4.server.migration.x4db;

import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.shared.webapp.beans.configuration.Configuration;
import de.lanritro.x4.server.shared.xml.schema.SchemaFromJaxb;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import org.xml.sax.SAXException;

public abstract class BaseWebAppConfigFile extends BaseProjectUpdateFiles<Configuration> {

    protected BaseWebAppConfigFile(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
        super(configuration, fileAccess, ".wac", Configuration.class);
        try {
            // Builds the context and schema again from Configuration after the superclass has set
            // them, replacing both fields. A failure is wrapped the same way as in the superclass.
            this.jaxbContext = JAXBContext.newInstance(Configuration.class);
            this.schema = new SchemaFromJaxb().generateSchema(jaxbContext);
        } catch (JAXBException | SAXException e) {
            throw new RuntimeException("Could not create JAXB context for " + Configuration.class.getCanonicalName(), e);
        }
    }
}
