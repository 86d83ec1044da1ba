/*
 * Static helpers that read and write dom4j documents from streams, files and strings. The stream
 * variants throw IOException and close the stream they are given. The file and string variants
 * wrap each failure in an unchecked exception that names the file or the cause.
 */
package de.lanritro.x4.server.migration.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UncheckedIOException;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

/**
 * Reads and writes dom4j documents.
 */
public final class Dom4jUtils {

    private Dom4jUtils() {
        // static helpers only
    }

    /**
     * Reads a document and closes the stream.
     */
    public static Document readXMLFileFromInputStream(InputStream inputStream) throws IOException {
        // The try-with-resources closes the caller's stream even when parsing fails.
        try (InputStream in = inputStream) {
            return new SAXReader().read(in);
        } catch (DocumentException e) {
            // DocumentException is converted, so callers deal with only one checked exception
            // type.
            throw new IOException("Could not parse XML", e);
        }
    }

    /**
     * Writes the document indented by four spaces and closes the stream.
     */
    public static void writePrettyXMLFile(OutputStream outputStream, Document document) throws IOException {
        OutputFormat format = OutputFormat.createPrettyPrint();
        format.setIndentSize(4);
        // No blank line is written between the XML declaration and the root element.
        format.setNewLineAfterDeclaration(false);
        format.setPadText(false);
        // Closes the caller's stream once writing is done.
        try (OutputStream out = outputStream) {
            XMLWriter writer = new XMLWriter(out, format);
            writer.write(document);
            // XMLWriter buffers in its own writer, so it is flushed before the try closes the
            // underlying stream; without this, buffered output could be lost.
            writer.flush();
        }
    }

    public static Document readXMLFile(File file) {
        try {
            return new SAXReader().read(file);
        } catch (DocumentException e) {
            // Parse and read errors become IllegalStateException, so callers need no throws
            // clause.
            throw new IllegalStateException("Could not read " + file, e);
        }
    }

    /**
     * Writes the document as it is, whitespace included.
     */
    public static void writeXMLFile(File file, Document document) {
        // FileOutputStream creates the file or truncates an existing one.
        try (OutputStream out = new FileOutputStream(file)) {
            // Uses the default format, with no pretty-printing.
            XMLWriter writer = new XMLWriter(out);
            writer.write(document);
            writer.flush();
        } catch (IOException e) {
            // Write errors are rethrown unchecked, with the file in the message.
            throw new UncheckedIOException("Could not write " + file, e);
        }
    }

    /**
     * Parses a document from a string, keeping its whitespace text.
     */
    public static Document readXMLString(String xml) {
        try {
            return new SAXReader().read(new StringReader(xml));
        } catch (DocumentException e) {
            throw new IllegalStateException("Could not parse XML", e);
        }
    }
}
