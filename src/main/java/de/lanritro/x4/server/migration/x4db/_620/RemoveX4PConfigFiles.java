/*
 * Merges the X4PortalConfig folder beside the x4db directory into X4Config.xml and then deletes
 * that folder. execute reads X4Config.xml once. It appends the child elements of
 * ExtensionPointConfig.xml's root under urm/extensionPoints and the children of X4PConfig.xml's
 * X4Mail element under portal/mail. Then it writes the document back and only after that deletes
 * the folder. Both new blocks are inserted directly after the server element. Because portal is
 * inserted second, the resulting order is server, portal, urm.
 */
package de.lanritro.x4.server.migration.x4db._620;

import de.lanritro.x4.server.migration.shared.AbstractUpdate;
import de.lanritro.x4.server.migration.shared.UpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.util.Dom4jUtils;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.file.Path;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

@UpdateVersion(majorVersion = 6, minorVersion = 2, patchVersion = 0)
@UpdateMessage("Move contents of X4PortalConfig to X4Config.xml and remove folder ...")
public class RemoveX4PConfigFiles extends AbstractUpdate{

    public RemoveX4PConfigFiles(UpdateConfiguration configuration) {
        super(configuration);
    }

    @Override
    protected Path getWorkingDirectory() {
        return configuration.getX4dbPath().resolve("..").resolve("X4PortalConfig");
    }

    @Override
    public void execute() {
        // Without the folder there is nothing to merge, so X4Config.xml is neither read nor
        // written.
        if(!getWorkingDirectory().toFile().exists())
            return;

        File x4ConfigFile = configuration.getX4dbPath().resolve("..").resolve("X4Config.xml").toFile();
        Document x4ConfigDoc = Dom4jUtils.readXMLFile(x4ConfigFile);

        copyExtensionPoints(x4ConfigDoc);
        copyX4PConfig(x4ConfigDoc);
        // The write happens before the delete, so an exception while reading or copying leaves
        // both X4Config.xml and the old folder untouched.
        Dom4jUtils.writeXMLFile(x4ConfigFile, x4ConfigDoc);

        deleteX4PortalConfigFolder();
    }

    private void copyX4PConfig(Document x4ConfigDoc) {
        File x4pConfig = getWorkingDirectory().resolve("X4PConfig.xml").toFile();
        // //X4Mail selects the first X4Mail element at any depth. X4PConfig.xml is expected to
        // contain one, because its child elements are what get copied.
        Element oldElement = (Element) Dom4jUtils.readXMLFile(x4pConfig).selectSingleNode("//X4Mail");
        copyChildElements(oldElement, x4ConfigDoc, "portal", "mail");
    }

    private void copyExtensionPoints(Document x4ConfigDoc) {
        File extensionPoints = getWorkingDirectory().resolve("ExtensionPointConfig.xml").toFile();
        Element oldElement = Dom4jUtils.readXMLFile(extensionPoints).getRootElement();

        copyChildElements(oldElement, x4ConfigDoc, "urm", "extensionPoints");
    }

    /**
     * Builds a new <el1Name><el2Name> pair, e.g. <urm><extensionPoints>, and fills the inner
     * element with copies of oldElement's child elements. Text and comment nodes between them are
     * dropped because elements() returns only elements.
     */
    private void copyChildElements(Element oldElement, Document x4ConfigDoc, String el1Name, String el2Name) {
        Element element1 = DocumentHelper.createElement(el1Name);
        Element element2 = element1.addElement(el2Name);
        List<Element> elements = oldElement.elements();
        for (Element innerElement : elements) {
            // createCopy is required because a dom4j node can have only one parent, and the
            // original still belongs to the source document.
            element2.add(innerElement.createCopy());
        }
        addElementAfterServerElement(x4ConfigDoc, element1);
    }

    /**
     * Adds an element after the <server> element to the x4config config file, adding some whitespaces for pretty printing
     */
    private void addElementAfterServerElement(Document x4ConfigDoc, Element newElement) {
        // content() is the root's live list of child nodes, whitespace text included, so inserting
        // into it changes the document directly.
        List<Node> nodes = x4ConfigDoc.getRootElement().content();
        for (Node node : nodes) {
            // Only direct children of the root are checked. Without a server child, the new
            // element is never inserted.
            if("server".equals(node.getName())) {
                // The separator text goes right after server, and the element goes after that
                // separator. The method returns at once because the list being iterated has just
                // been modified.
                nodes.add(nodes.indexOf(node)+1, DocumentHelper.createText("\n\n\t"));
                nodes.add(nodes.indexOf(node)+2, prettyPrintWithExtraTab(newElement));
                return;
            }
        }
    }

    /**
     * Inserts a <wrapper> tag around the given element and uses dom4j's pretty print functionality indenting with tab.
     * Returns the original element again.
     */
    private Element prettyPrintWithExtraTab(Element element) {
        // The wrapper puts the element's own tags on an indented line, so the pretty printer
        // indents it one tab deeper. The element that is returned is a new one parsed back from
        // the printed text, carrying that indentation as whitespace text nodes.
        Element outerElement = DocumentHelper.createElement("wrapper");
        outerElement.add(element);
        String prettyStr = prettyPrintElement(outerElement);

        Document doc = Dom4jUtils.readXMLString(prettyStr);
        // The first child element of the wrapper is the reformatted copy of the element that was
        // passed in.
        return doc.getRootElement().elements().get(0);
    }

    private String prettyPrintElement(Element element) {
        try {
            OutputFormat format = OutputFormat.createPrettyPrint();
            // A tab replaces the default indent so the inserted block lines up with the tab
            // already written before it.
            format.setIndent("\t");
            StringWriter swriter = new StringWriter();
            XMLWriter writer = new XMLWriter( swriter, format );
            writer.write( element );
            writer.flush();
            return swriter.toString();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private void deleteX4PortalConfigFolder() {
        try {
            // Deletes recursively. Any I/O failure is rethrown unchecked after X4Config.xml has
            // already been rewritten.
            FileUtils.deleteDirectory(getWorkingDirectory().toFile());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
