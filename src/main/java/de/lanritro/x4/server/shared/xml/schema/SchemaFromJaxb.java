/*
 * Turns the classes of a JAXB context into a compiled validation schema. JAXB writes one schema
 * document per namespace into in-memory DOM trees, and the W3C XML Schema factory then compiles
 * them all together.
 */
package de.lanritro.x4.server.shared.xml.schema;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.SchemaOutputResolver;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.SAXException;

/**
 * Generates the XML Schema of the beans of a JAXB context, to validate files while reading them.
 */
public class SchemaFromJaxb {

    public Schema generateSchema(JAXBContext jaxbContext) throws SAXException {
        List<DOMResult> results = new ArrayList<>();
        try {
            jaxbContext.generateSchema(new SchemaOutputResolver() {
                @Override
                public Result createOutput(String namespaceUri, String suggestedFileName) {
                    DOMResult result = new DOMResult();
                    // JAXB derives the schemaLocation of imports between the generated documents
                    // from this system id. The DOMSource below passes the id on, so the factory
                    // can resolve those imports.
                    result.setSystemId(suggestedFileName);
                    results.add(result);
                    return result;
                }
            });
        } catch (IOException e) {
            // Wrapping the IOException lets callers handle one exception type for both generating
            // and compiling.
            throw new SAXException("Could not generate the schema", e);
        }
        Source[] sources = results.stream().map(e -> new DOMSource(e.getNode(), e.getSystemId())).toArray(Source[]::new);
        return SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(sources);
    }
}
