/*
 * Loads XML files into DOM trees, finds a single element by XPath, and writes a tree back as
 * indented text. Reading goes through readFrom(Path), which opens the file and hands the stream to
 * the parsing overload. Writing first strips formatting whitespace from the tree, so that the
 * transformer's own indentation is not mixed with the old one. The class keeps no state, and each
 * call builds its own factory.
 */
package de.lanritro.x4.server.shared.xml;

import de.lanritro.x4.server.shared.exception.xml.XmlParseException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads, queries and writes W3C DOM documents.
 */
public class XmlTools {

    /**
     * @throws XmlParseException if the file cannot be read or parsed
     */
    public Document readFrom(Path path) {
        // The stream is closed whether parsing succeeds or not. An IOException from opening,
        // reading or closing is wrapped with the path in the message.
        try (InputStream inputStream = Files.newInputStream(path)) {
            return readFrom(inputStream);
        } catch (IOException e) {
            throw new XmlParseException("Could not read " + path, e);
        }
    }

    /**
     * @throws XmlParseException if the stream cannot be parsed
     */
    public Document readFrom(InputStream inputStream) throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            // A document containing any DOCTYPE declaration fails here with a SAXException, so
            // files carrying a DTD are refused instead of read.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            return builder.parse(inputStream);
        } catch (ParserConfigurationException | SAXException e) {
            throw new XmlParseException("Could not parse XML", e);
        }
    }

    /**
     * @return the first element the XPath expression selects, or empty
     */
    public Optional<Element> selectOneElement(String xpath, Document document) {
        try {
            // NODESET requires the expression to select nodes. An expression yielding a number,
            // such as count(//Template), fails and becomes the IllegalArgumentException below.
            NodeList nodes = (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath, document, XPathConstants.NODESET);
            // Nodes come in document order, and attributes or text nodes are skipped. For
            // /Templates/Template over two Template children, the first is returned; if nothing
            // matches, the result is empty.
            for (int i = 0; i < nodes.getLength(); i++) {
                if (nodes.item(i) instanceof Element) {
                    return Optional.of((Element) nodes.item(i));
                }
            }
            return Optional.empty();
        } catch (XPathExpressionException e) {
            throw new IllegalArgumentException("Invalid XPath expression: " + xpath, e);
        }
    }

    /**
     * Writes the document indented by four spaces; the whitespace between elements that it had is
     * replaced, while text of elements without child elements stays as it is unless it spans lines.
     */
    public void prettyPrint(Document document, OutputStream outputStream) throws TransformerException {
        // This changes the caller's document in place. Without it, the indenting transformer would
        // keep the old line breaks and add its own.
        removeWhitespaceNodes(document.getDocumentElement());
        document.setXmlStandalone(true);
        // newDefaultInstance picks the JDK's built-in transformer whatever else is on the class
        // path, and that transformer reads the two extra output properties below.
        Transformer transformer = TransformerFactory.newDefaultInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
        transformer.setOutputProperty("http://www.oracle.com/xml/is-standalone", "yes");
        transformer.transform(new DOMSource(document), new StreamResult(outputStream));
    }

    private void removeWhitespaceNodes(Node node) {
        NodeList children = node.getChildNodes();
        boolean hasChildElements = ((Element) node).getElementsByTagName("*").getLength() > 0;
        // The loop walks backwards because the NodeList is live and shrinks with each removal,
        // which would shift the later indexes.
        for (int i = children.getLength() - 1; i >= 0; i--) {
            Node child = children.item(i);
            // A blank text node is removed when its parent has child elements, or when it spans
            // lines. In <a>\n  <b> </b>\n</a>, both line breaks in a go but the single space in b
            // stays. Non-blank text is never removed.
            if (child.getNodeType() == Node.TEXT_NODE && child.getTextContent().isBlank()
                    && (hasChildElements || child.getTextContent().contains("\n"))) {
                node.removeChild(child);
            } else if (child.getNodeType() == Node.ELEMENT_NODE) {
                removeWhitespaceNodes(child);
            }
        }
    }
}
