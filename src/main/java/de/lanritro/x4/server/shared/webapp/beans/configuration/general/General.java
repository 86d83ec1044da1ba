/*
 * Attribute-only JAXB binding of the General element, where each field maps to an attribute with
 * the field's name. The Boolean wrapper type, not boolean, lets a flag stay null. JAXB writes no
 * attribute for a null field, so only the settings a caller set reach the output, and an explicit
 * false is still written. In code the setters are the only way to fill the object, while
 * unmarshalling writes the fields directly.
 */
package de.lanritro.x4.server.shared.webapp.beans.configuration.general;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * The general settings of a Web App: its name, logo, header and footer, and the links to its
 * imprint and data protection statement.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class General {

    @XmlAttribute
    private String displayName;
    @XmlAttribute
    private Boolean enableOverlayBlurredBackground;
    @XmlAttribute
    private String faviconUrl;
    @XmlAttribute
    private String logoColor;
    @XmlAttribute
    private String logoUrl;
    @XmlAttribute
    private Boolean showHeader;
    @XmlAttribute
    private Boolean showFooter;
    @XmlAttribute
    private String imprintLink;
    @XmlAttribute
    private String dprLink;

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setEnableOverlayBlurredBackground(Boolean enableOverlayBlurredBackground) {
        this.enableOverlayBlurredBackground = enableOverlayBlurredBackground;
    }

    public void setFaviconUrl(String faviconUrl) {
        this.faviconUrl = faviconUrl;
    }

    public void setLogoColor(String logoColor) {
        this.logoColor = logoColor;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setShowHeader(Boolean showHeader) {
        this.showHeader = showHeader;
    }

    public void setShowFooter(Boolean showFooter) {
        this.showFooter = showFooter;
    }

    public void setImprintLink(String imprintLink) {
        this.imprintLink = imprintLink;
    }

    public void setDprLink(String dprLink) {
        this.dprLink = dprLink;
    }
}
