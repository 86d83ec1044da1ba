/*
 * Splits the rules inside the root's definitions element of a BPM process into one file each.
 * migrate copies the element children into a list and hands each to handleRule, which derives a
 * number from the id, records the new path in the process document and in the project description,
 * and calls writeFile; the definitions element is removed afterwards. writeFile builds a new
 * definitions root that takes over the original namespace URI and namespace attribute.
 */
package de.lanritro.x4.server.migration.x4db._700;

import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.util.Dom4jUtils;
import de.lanritro.x4.server.migration.x4db.BPMProcessCaseMigration;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.shared.project.beans.FileType;
import de.lanritro.x4.server.shared.project.beans.ProjectDescription;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

@UpdateVersion(majorVersion = 7, minorVersion = 0, patchVersion = 0, updateOrder = 996, timestamp = "2021-01-09T00:00:00Z")
@UpdateMessage("Extracting Rules from BPM processes...")
public class BPMExtractRule extends BPMProcessCaseMigration {
	public BPMExtractRule(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
		super(configuration, fileAccess);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected boolean migrate(Path path, Document document, ProjectDescription projectDescription) throws IOException {

		final Element rulesElement = document.getRootElement().element("definitions");

		if (rulesElement == null) {
			return false;
		}

		// Only element children count, so text and comments between rules are skipped; copying
		// them into a new list means detaching rules from definitions does not disturb the loop.
		List<Element> rules = rulesElement.content().stream()
				.filter(Element.class::isInstance)
				.map(Element.class::cast)
				.collect(Collectors.toList());


		// A definitions element with no element children is left in place and the document is
		// reported as not migrated.
		if (rules == null || rules.isEmpty()) {
			return false;
		}

		for (final Element nodeElement : rules) {
			handleRule(projectDescription, document, nodeElement, path);
		}

		// Removal has to follow the loop, because writeFile reads the original definitions element
		// for its namespace on every rule.
		removeRulesFromFile(document);

		return true;
	}


	private void removeRulesFromFile(Document document) {
		document.getRootElement().element("definitions")
				.detach();
	}

	private void handleRule(ProjectDescription projectDescription, Document document, Element nodeElement,
			Path path) throws IOException {
		final Path projectPath = projectPath();
		final Path relativeFilePath = projectPath.relativize(path);
		final Path virtualDirectoryPath = virtualDirectoryPath(path);

		final Attribute actionId = nodeElement.attribute("id");
		// Example: id action-id-7 gives 7; a missing id causes a NullPointerException and a
		// non-numeric rest a NumberFormatException.
		final int actionIdValue = Integer.parseInt(actionId.getText().replace("action-id-", ""));
		// Every extracted rule gets the same id, id-1, in its own file.
		actionId.setValue("id-1");

		final String targetFileName = getFileName(document, actionIdValue);

		fileAccess.createDirectories(virtualDirectoryPath);

		final Path ruleTargetPath = virtualDirectoryPath.resolve(targetFileName);

		String ruleFilePathRelative = cleanFromVirtual(relativeFilePath.resolve(targetFileName).toString());

		createFileNameParameter(document, actionIdValue, ruleFilePathRelative);
		writePrivateFilePath(projectDescription, projectPath, ruleTargetPath, ruleFilePathRelative);
		writeFile(nodeElement, document, ruleTargetPath);
	}

	private void writeFile(Element nodeElement, Document document, Path ruleTargetPath) throws IOException {
		final Document ruleOutput = DocumentHelper.createDocument();

		Element definitions = ruleOutput.addElement("definitions");
		Element originalDefinitionsElement = document.getRootElement().element("definitions");

		// The new root keeps the original's namespace URI as its default namespace, with no
		// prefix.
		definitions.setQName(new QName("definitions", new Namespace("", originalDefinitionsElement.getNamespaceURI())));
		definitions.addAttribute("name", ruleTargetPath.getFileName().toString());
		// Example: namespace urn:a and file R give urn:a/R; without the original attribute, the
		// text null comes first.
		definitions.addAttribute("namespace", originalDefinitionsElement.attributeValue("namespace") + "/" + ruleTargetPath.getFileName().toString());

		// dom4j does not add a node that still has a parent, so the rule is detached from the
		// process document first.
		nodeElement.detach();
		nodeElement.setDocument(ruleOutput);
		definitions.add(nodeElement);

		Dom4jUtils.writePrettyXMLFile(fileAccess.newOutputStream(ruleTargetPath), ruleOutput);
	}


	@Override
	protected String defaultFileName() {
		return "Rule";
	}

	@Override
	protected String fileExtension() {
		return FileType.rule.toString();
	}

	@Override
	protected String module() {
		return "Rule";
	}
}
