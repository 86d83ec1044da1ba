/*
 * Splits each HumanTask element of a BPM process into its own file. migrate collects all tasks,
 * passes each to handleHumanTask, and only then removes their container from the process document.
 * For each task, handleHumanTask strips the numeric actionId, derives the target file name and
 * records the new relative path in the process document. It then either registers the task file in
 * the project description or, when ConfigProcessUrl is set, moves the referenced process into a
 * folder beside the task, and finally writes the task file.
 */
package de.lanritro.x4.server.migration.x4db._700;

import com.google.common.base.Strings;

import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.util.Dom4jUtils;
import de.lanritro.x4.server.migration.x4db.BPMProcessCaseMigration;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.shared.project.beans.FileType;
import de.lanritro.x4.server.shared.project.beans.ProjectDescription;
import de.lanritro.x4.server.shared.project.beans.ProjectDescriptionPath;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

@UpdateVersion(majorVersion = 7, minorVersion = 0, patchVersion = 0, updateOrder = 996, timestamp = "2021-01-09T00:00:00Z")
@UpdateMessage("Extracting Human Tasks from BPM processes...")
public class BPMExtractHumanTask extends BPMProcessCaseMigration {
	public BPMExtractHumanTask(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
		super(configuration, fileAccess);
	}

	@Override
	protected boolean migrate(Path path, Document document, ProjectDescription projectDescription) throws IOException {

		// selectNodes returns a raw List, which is why the unchecked suppression is needed; the
		// elements are copied into a new list before anything is detached.
		@SuppressWarnings("unchecked")
		List<Element> humanTasks = document.createXPath("/Workflow/Case/HumanTasks/HumanTask")
				.selectNodes(document).stream()
				.map(Element.class::cast)
				.collect(Collectors.toList());


		// A process without human tasks is left as it is and reported as not migrated.
		if (humanTasks == null || humanTasks.isEmpty()) {
			return false;
		}

		for (final Element humanTaskElement : humanTasks) {
			handleHumanTask(document, humanTaskElement, path, projectDescription);
		}

		removeHumanTasksFromFile(document);

		return true;
	}


	private void removeHumanTasksFromFile(Document document) {
		// The XPath in migrate found at least one task under this container, so selectSingleNode
		// here does not return null.
		document.createXPath("/Workflow/Case/HumanTasks").selectSingleNode(document).detach();
	}

	private void handleHumanTask(Document document, Element humanTaskElement, Path processFilePath,
			ProjectDescription projectDescription) throws IOException {
		final Path projectPath = projectPath();
		final Path relativeFilePath = projectPath.relativize(processFilePath);
		final Path virtualDirectoryPath = virtualDirectoryPath(processFilePath);

		// actionId must be present and numeric, e.g. "12" gives 12; a missing attribute ends in a
		// NullPointerException and any other text in a NumberFormatException.
		final Attribute actionId = humanTaskElement.attribute("actionId");
		final int actionIdValue = Integer.parseInt(actionId.getText());
		// The attribute is removed so the extracted task file does not carry it.
		actionId.detach();

		String targetFileName = getFileName(document, actionIdValue);

		fileAccess.createDirectories(virtualDirectoryPath);

		final Path humanTaskTargetPath = virtualDirectoryPath.resolve(targetFileName);

		final String humanTaskFilePathRelative = cleanFromVirtual(
				relativeFilePath.resolve(targetFileName).toString());

		createFileNameParameter(document, actionIdValue, humanTaskFilePathRelative);

		final Element configProcessUrl = humanTaskElement.element("ConfigProcessUrl");
		// ConfigProcessUrl is detached so the task file never contains it, yet its text is still
		// read below.
		if (configProcessUrl != null) {
			configProcessUrl.detach();
		}
		// Handling if ConfigProcessUrl is present, create directory in Filesystem
		if (configProcessUrl == null || Strings.isNullOrEmpty(configProcessUrl.getText())) {
			writePrivateFilePath(projectDescription, projectPath, humanTaskTargetPath, humanTaskFilePathRelative);
		} else {
			handleConfigurationProcessCase(projectDescription, configProcessUrl, virtualDirectoryPath, projectPath, targetFileName);
		}

		// The task file is written in both branches.
		writeFile(humanTaskElement, humanTaskTargetPath);
	}

	private void handleConfigurationProcessCase(ProjectDescription projectDescription, Element configProcessUrl,
			Path virtualDirectoryPath, Path projectPath, String targetFileName) throws IOException {
			
		final String process = configProcessUrl.getText();
		// Example: with target file name T and process text X, a folder T.virtual is created in
		// the virtual directory and X moves from that directory into it.
		final Path humanTaskVirtualFolder = virtualDirectoryPath.resolve(targetFileName + ".virtual");
		fileAccess.createDirectories(humanTaskVirtualFolder);

		final Path sourceConfigProcessPath = virtualDirectoryPath.resolve(process);
		final Path targetConfigProcessPath = humanTaskVirtualFolder.resolve(process);

		fileAccess.move(sourceConfigProcessPath, targetConfigProcessPath);
		
		ProjectDescriptionPath remove = new ProjectDescriptionPath(
				cleanFromVirtual(
						projectPath.relativize(sourceConfigProcessPath).toString()));
		ProjectDescriptionPath add = new ProjectDescriptionPath(
				cleanFromVirtual(
						projectPath.relativize(targetConfigProcessPath).toString()),
				projectPath.relativize(targetConfigProcessPath).toString(),
				false);
		
		// The old entry is matched by its cleaned path and removed before the new one is added, so
		// the removal cannot drop the new entry.
		projectDescription.getProjectPaths().removeIf(e -> e.getPath().equals(remove.getPath()));
		projectDescription.getProjectPaths().add(add);
	}

	private void writeFile(Element nodeElement, Path humanTaskTargetPath) throws IOException {
		// Each task is written into a fresh document of its own.
		Document humanTaskOutput = DocumentHelper.createDocument();
		
		nodeElement.setDocument(humanTaskOutput);
		humanTaskOutput.add(nodeElement);

		Dom4jUtils.writePrettyXMLFile(fileAccess.newOutputStream(humanTaskTargetPath), humanTaskOutput);
	}


	@Override
	protected String defaultFileName() {
		return "HumanTask";
	}

	@Override
	protected String fileExtension() {
		return FileType.humantask.toString();
	}

	@Override
	protected String module() {
		return "HumanTask";
	}
}
