/*
 * Base class for steps that cut one model node out of a BPM process document and store it as a
 * file of its own. migrate looks the node up with the subclass's XPath and skips missing or empty
 * nodes; extractModelNode works out the paths, and writeFile moves the node into a new document,
 * writes it under the process's virtual directory and registers the new file in the BPM project's
 * path list. Subclasses supply the XPath and the file extension.
 */
package de.lanritro.x4.server.migration.x4db._700;

import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.util.Dom4jUtils;
import de.lanritro.x4.server.migration.x4db.BPMProcessCaseMigration;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.shared.project.beans.ProjectDescription;
import de.lanritro.x4.server.shared.project.beans.ProjectDescriptionPath;

import java.io.IOException;
import java.nio.file.Path;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Node;

public abstract class BPMExtractCase extends BPMProcessCaseMigration {
	public BPMExtractCase(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
		super(configuration, fileAccess);
	}

	@Override
	protected boolean migrate(Path path, Document document, ProjectDescription projectDescription) throws IOException {
		// selectSingleNode returns null when nothing matches, which the check below covers.
		final Node caseModelNode = document.createXPath(getXPathForCaseModel()).selectSingleNode(document);

		// skip missing or empty case model
		if (caseModelNode == null || !caseModelNode.hasContent()) {
			// Returning false marks this document as not migrated.
			return false;
		}

		extractModelNode(projectDescription, caseModelNode, path);

		return true;
	}

	@Override
	protected String defaultFileName() {
		return "Case";
	}

	@Override
	protected String module() {
		// Calling module() on these steps always fails, naming the extension in the message.
		throw new IllegalStateException("Operation can not be executed for " + fileExtension());
	}

	protected abstract String getXPathForCaseModel();

	private void extractModelNode(ProjectDescription projectDescription, Node caseModelNode, Path path) throws IOException {
		final Path projectPath = projectPath();
		final Path relativeFilePath = projectPath.relativize(path);
		final Path virtualDirectoryPath = virtualDirectoryPath(path);

		writeFile(projectDescription, caseModelNode, virtualDirectoryPath, relativeFilePath, projectPath);
	}

	private void writeFile(ProjectDescription projectDescription, Node caseModelNode, Path virtualDirectoryPath,
			Path relativeFilePath, Path projectPath) throws IOException {
		fileAccess.createDirectories(virtualDirectoryPath);
		final Path domainModelTargetPath = virtualDirectoryPath.resolve(getFileName());

		Document domainModelOutput = DocumentHelper.createDocument();

		// dom4j refuses to add a node that still has a parent, so the node is detached first; this
		// also removes it from the process document.
		caseModelNode.detach();
		caseModelNode.setDocument(domainModelOutput);
		domainModelOutput.add(caseModelNode);

		Dom4jUtils.writePrettyXMLFile(fileAccess.newOutputStream(domainModelTargetPath), domainModelOutput);

		// The entry pairs the cleanFromVirtual form of the new file's logical path with its real
		// path relative to the project.
		ProjectDescriptionPath newPrivateFilePath = new ProjectDescriptionPath(
				cleanFromVirtual(relativeFilePath.resolve(getFileName()).toString()),
				projectPath.relativize(domainModelTargetPath).toString(),
				false);

		projectDescription.getBPMProject().getPaths().add(newPrivateFilePath);
	}

	/**
	 * Every extracted file is named Case plus the subclass extension, so each subclass writes at
	 * most one file per process virtual directory.
	 */
	private String getFileName() {
		return defaultFileName() + "." + fileExtension();
	}
}
