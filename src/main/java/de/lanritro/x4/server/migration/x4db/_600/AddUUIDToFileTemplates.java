/*
 * Gives every template in Templates/Templates.xml under x4db folder 0 an id if its id is null or
 * empty. It reads the file with JAXB, assigns a random UUID string to each template that lacks
 * one, and marshals the whole list back with formatted output. The file is not rewritten when it
 * is absent or when all templates already have ids.
 */
package de.lanritro.x4.server.migration.x4db._600;

import com.google.common.base.Strings;

import de.lanritro.x4.server.migration.shared.AbstractUpdate;
import de.lanritro.x4.server.migration.shared.UpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.shared.template.create.Template;
import de.lanritro.x4.server.shared.template.create.Templates;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

/**
 * Adds an UUID to all {@link Template}s that have none.
 *
 */
@UpdateVersion(majorVersion = 6, updateOrder = 200)
@UpdateMessage("Creating UUIDs for folder and file templates ...")
public class AddUUIDToFileTemplates extends AbstractUpdate {

    public AddUUIDToFileTemplates(UpdateConfiguration configuration) {
        super(configuration);
    }

    @Override
    public void execute() {
        // The working directory is overridden to be the Templates.xml file itself; a missing file
        // makes this update a no-op.
        if(!getWorkingDirectory().toFile().exists()) {
            return;
        }

        Templates templates = loadTemplates();
        
        List<Template> templatesWithoutId = templates.getTemplates().stream().filter(e -> Strings.isNullOrEmpty(e.getId())).collect(Collectors.toList());
        
        // Writing only when an id was added leaves an unchanged file untouched instead of
        // rewriting it through the marshaller.
        if(!templatesWithoutId.isEmpty()) {
            templatesWithoutId.forEach(e -> e.setId(UUID.randomUUID().toString()));
            writeTemplates(templates);
        }
    }
    
    @Override
    protected Path getWorkingDirectory() {
        return configuration.getX4dbPath().resolve("0").resolve("Templates").resolve("Templates.xml");
    }

    private Templates loadTemplates(){
        try {
            JAXBContext jaxb = JAXBContext.newInstance(Templates.class);
            // A parse failure stops the update with a RuntimeException instead of skipping the
            // file.
            return (Templates) jaxb.createUnmarshaller().unmarshal(getWorkingDirectory().toFile());
        } catch (JAXBException e) {
            throw new RuntimeException("Template xml could not be parsed", e);
        }
    }

    private void writeTemplates(Templates templates){
        try {
            JAXBContext jaxb = JAXBContext.newInstance(Templates.class);
            Marshaller createMarshaller = jaxb.createMarshaller();
            createMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            createMarshaller.marshal(templates, getWorkingDirectory().toFile());
        } catch (JAXBException e) {
            throw new RuntimeException(e);
        }
    }
}
