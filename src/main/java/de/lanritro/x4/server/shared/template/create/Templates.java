/*
 * JAXB root binding of the templates file. Each Template child of the root becomes one list entry,
 * in document order. getTemplates returns that live list, so callers can add or change entries
 * before the object is written.
 */
package de.lanritro.x4.server.shared.template.create;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The folder and file templates of an installation, the file {@code 0/Templates/Templates.xml}.
 */
@XmlRootElement(name = "Templates")
@XmlAccessorType(XmlAccessType.FIELD)
public class Templates {

    @XmlElement(name = "Template")
    private final List<Template> templates = new ArrayList<>();

    public List<Template> getTemplates() {
        return templates;
    }
}
