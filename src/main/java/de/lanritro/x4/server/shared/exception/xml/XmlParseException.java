package de.lanritro.x4.server.shared.exception.xml;

/**
 * Thrown when an XML file cannot be read or parsed.
 */
public class XmlParseException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Unchecked; the cause keeps the underlying read or parse error.
     */
    public XmlParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
