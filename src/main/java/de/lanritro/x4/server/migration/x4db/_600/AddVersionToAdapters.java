/*
 * Puts a version attribute on the root element of each fa and tra adapter file in the project. It
 * first reads every file under x4db folder 0 whose name ends in .xml and contains fa_definitions,
 * mapping each adapter's code to its version. Then it looks up each adapter file's root code in
 * that map, falls back to 1.0.0, and writes the document back over the file. Adapter files that
 * fail to update are reported on stderr and skipped, and definition files that fail to parse are
 * too.
 */
package de.lanritro.x4.server.migration.x4db._600;

import de.lanritro.x4.server.migration.shared.AbstractProjectUpdate;
import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.shared.exception.xml.XmlParseException;
import de.lanritro.x4.server.shared.project.beans.FileType;
import de.lanritro.x4.server.shared.xml.XmlTools;

import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import net.sf.saxon.TransformerFactoryImpl;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Adds version to adapters.
 *
 */
@UpdateVersion(majorVersion = 6, updateOrder = 300)
@UpdateMessage("Adding version to adapters ...")
public class AddVersionToAdapters extends AbstractProjectUpdate {

    private static final String ELEMENT_ADAPTER = "adapter";
    private static final String ATTRIBUTE_CODE = "code";
    private static final String ATTRIBUTE_VERSION = "version";

    private final XmlTools xmlTools;

    public AddVersionToAdapters(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
        super(configuration, fileAccess);

        this.xmlTools = new XmlTools();
    }

    @Override
    public void execute() {
        Path zeroFolder = configuration.getX4dbPath().resolve("0");
        // Without folder 0 nothing changes at all; not even the 1.0.0 default is applied.
        if (!zeroFolder.toFile().exists()) {
            return;
        }

        // Shared by all definition files; if a code appears in several, the value read last during
        // the walk wins.
        Map<String, String> codeVersionMap = new HashMap<>();

        try (Stream<Path> definitionPaths = fileAccess.walk(zeroFolder);
            Stream<Path> adapterPaths = fileAccess.walk(configuration.getProjectPath())) {
            // The definitions stream is fully consumed before the adapters are processed, so the
            // map is complete before the first lookup.
            definitionPaths.filter(this::isAdapterDefinition).forEach(e -> fillCodeVersionMap(e, codeVersionMap));

            adapterPaths
                .filter(this::isAdapter)
                .forEach(e -> migrateAdapter(e, codeVersionMap));
        } catch (IOException e) {
            throw new RuntimeException("Could not process project: " + configuration.getProjectPath(), e);
        }
    }

    private boolean isAdapterDefinition(Path path) {
        return path.getFileName().toString().endsWith(".xml") && path.getFileName().toString().contains("fa_definitions");
    }

    private boolean isAdapter(Path path) {
        FileType fileType = FileType.valueOf(path);
        // The regular-file check keeps directories out even when their names give an fa or tra
        // type.
        return fileAccess.isRegularFile(path) && (fileType == FileType.fa || fileType == FileType.tra);
    }

    private void fillCodeVersionMap(Path adapterDefinitionPath, Map<String, String> codeVersionMap) {
        try {
            final Document document = xmlTools.readFrom(adapterDefinitionPath);
            document.getDocumentElement().normalize();
            NodeList adapters = document.getElementsByTagName(ELEMENT_ADAPTER);

            for (int i = 0; i < adapters.getLength(); i++) {
                Node item = adapters.item(i);

                NamedNodeMap adapter = item.getAttributes();

                Node version = adapter.getNamedItem(ATTRIBUTE_VERSION);
                // Adapter elements without a version attribute add nothing, so adapters with those
                // codes get the 1.0.0 default.
                if (version != null) {
                    codeVersionMap.put(adapter.getNamedItem(ATTRIBUTE_CODE).getNodeValue(), version.getNodeValue());
                }
            }
        } catch (XmlParseException e) {
            System.err.println("Could not read adapter definition: " + adapterDefinitionPath);
            e.printStackTrace();
        }
    }

    private void migrateAdapter(Path path, Map<String, String> codeVersionMap) {
        try {
            Document document = xmlTools.readFrom(path);
            document.getDocumentElement().normalize();
            Element root = document.getDocumentElement();

            // adping version information for adapter
            if (codeVersionMap.containsKey(root.getAttribute(ATTRIBUTE_CODE))) {
                // For a root with code="FTP" and FTP mapped to 2.1.0, version becomes "2.1.0"; an
                // unknown code gets "1.0.0". Any existing version attribute is overwritten in both
                // cases.
                root.setAttribute(ATTRIBUTE_VERSION, codeVersionMap.get(root.getAttribute(ATTRIBUTE_CODE)));
            }
            else {
                root.setAttribute(ATTRIBUTE_VERSION, "1.0.0");
            }

            // write updated xml
            TransformerFactory transformerFactory = new TransformerFactoryImpl();
            // A transformer made without a stylesheet copies the DOM as it is, so the file is
            // rewritten with only the new attribute added.
            Transformer transformer = transformerFactory.newTransformer();
            DOMSource domSource = new DOMSource(document);
            StreamResult streamResult = new StreamResult(path.toFile());
            transformer.transform(domSource, streamResult);
        } catch (Exception e) {
            System.err.println("Could not add version to adapter: " + path);
            e.printStackTrace();
        }
    }
}
