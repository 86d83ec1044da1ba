package de.lanritro.x4.server.shared.adapters.rest.beans;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The definition of an adapter, the root element of an adapter file ({@code *.fa}): the adapter's
 * name, its code (the adapter class) and its iXname.
 */
@XmlRootElement(name = "Adapter")
@XmlAccessorType(XmlAccessType.FIELD)
public class AdapterDefinition {

    /**
     * Missing attributes are read as null.
     */
    @XmlAttribute
    private String name;

    @XmlAttribute
    private String code;

    /**
     * The getter is getiXname, matching the attribute name "iXname".
     */
    @XmlAttribute(name = "iXname")
    private String iXname;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getiXname() {
        return iXname;
    }
}
