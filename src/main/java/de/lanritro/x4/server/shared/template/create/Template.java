/*
 * JAXB binding for one entry of the templates file. Only the id attribute is bound by name. JAXB
 * puts every other attribute into otherAttributes and every child element into content, so reading
 * and then writing the file keeps them.
 */
package de.lanritro.x4.server.shared.template.create;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.namespace.QName;

/**
 * A folder or file template. Its other attributes and content are kept as they are.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Template {

    @XmlAttribute
    private String id;

    /**
     * LinkedHashMap keeps the attributes in the order they were read.
     */
    @XmlAnyAttribute
    private final Map<QName, String> otherAttributes = new LinkedHashMap<>();

    @XmlAnyElement
    private final List<Object> content = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
