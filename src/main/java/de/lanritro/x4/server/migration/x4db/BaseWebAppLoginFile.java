/*
 * Binds the project's ".login" file to the webapp Login bean, so subclasses can read and rewrite
 * it through getConfiguration and writeFile.
 */
package de.lanritro.x4.server.migration.x4db;

import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.shared.webapp.beans.Login;
import de.lanritro.x4.server.shared.xml.schema.SchemaFromJaxb;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

import org.xml.sax.SAXException;

public abstract class BaseWebAppLoginFile extends BaseProjectUpdateFiles<Login> {

    protected BaseWebAppLoginFile(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
        super(configuration, fileAccess, ".login", Login.class);
        try {
            // Builds the context and schema again from Login, replacing the fields the superclass
            // set. A failure is wrapped as an unchecked exception.
            this.jaxbContext = JAXBContext.newInstance(Login.class);
            this.schema = new SchemaFromJaxb().generateSchema(jaxbContext);
        } catch (JAXBException | SAXException e) {
            throw new RuntimeException("Could not create JAXB context for " + Login.class.getCanonicalName(), e);
        }
    }
}
