/*
 * Migrates the process files of a BPM project and leaves the actual change to subclasses. execute
 * reads the project description and stops unless the project type is BPM. For a BPM project it
 * walks the project folder and hands each bpm file, parsed with dom4j, to migrate. When migrate
 * reports a change, finalizeMigration writes the document back over the same file, removes the
 * matching entry from the description's project paths and saves the description. The protected
 * helpers let subclasses find actions by id, derive a unique file name from an action's label, and
 * record a file_name parameter and a private path.
 */
package de.lanritro.x4.server.migration.x4db;

import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.util.Dom4jUtils;
import de.lanritro.x4.server.shared.project.beans.FileType;
import de.lanritro.x4.server.shared.project.beans.ProjectDescription;
import de.lanritro.x4.server.shared.project.beans.ProjectDescriptionPath;
import de.lanritro.x4.server.shared.project.beans.ProjectType;

import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import org.dom4j.Document;
import org.dom4j.Element;

public abstract class BPMProcessCaseMigration extends BaseProjectDescriptionUpdate {

    /**
     * Counts how often getNext has handed out each extension-plus-name key. It lives as long as
     * the instance and is never reset, so indices keep rising across every file this instance
     * migrates.
     */
    private Map<String, Integer> nameCounter = new HashMap<>();

    public BPMProcessCaseMigration(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
        super(configuration, fileAccess);
    }

    @Override
    public void execute() {
        Optional<ProjectDescription> projectDescription = getProjectDescription();
        if (projectDescription.isPresent()) {
            if (projectDescription.get().getProjectType() == ProjectType.BPM) {
                // FileType alone selects the files, so bpm files at any depth under the project
                // path are handled. An exception thrown from migrateBPM ends the walk, and the
                // remaining files are left unprocessed.
                try (Stream<Path> paths = fileAccess.walk(configuration.getProjectPath())) {
                    paths.filter(this::isBPMFile)
                            .forEach(path -> migrateBPM(path, projectDescription.get()));
                } catch (IOException e) {
                    throw new RuntimeException("Could not process project: " + configuration.getProjectPath(), e);
                }
            }
        }
    }

    protected abstract boolean migrate(Path path, Document document, ProjectDescription projectDescription)
            throws IOException;

    protected String cleanFromVirtual(String pathString) {
        // Removes every ".virtual" occurrence, not just a trailing one, so "a.virtual/b.bpm"
        // becomes "a/b.bpm".
        return pathString.replace(".virtual", "");
    }

    protected Path virtualDirectoryPath(Path path) {
        // Appends to the last name segment, so "proc/main.bpm" gives "proc/main.bpm.virtual". The
        // path needs a parent, or resolve is called on null.
        return path.getParent().resolve(path.getFileName() + ".virtual");
    }

    protected Path projectPath() {
        return configuration.getX4dbPath()
                .resolve(configuration.getRepositoryName())
                .resolve(configuration.getProjectName());
    }

    protected String actionByIdXPathString(Integer id) {
        return "/Workflow/Actions/Action[@id=" + id + "]";
    }

    protected String labelByIdXPathString(Integer id) {
        return "/Workflow/Actions/Action[@id=" + id + "]/Label";
    }

    /**
     * An action without a Label falls back to defaultFileName. Either name then goes through
     * getNext, which adds the extension and, when needed, an index.
     */
    protected String getFileName(Document document, Integer actionId) {
        Optional<String> labelOptional = getLabel(document, actionId);
        if (labelOptional.isPresent()) {
            return getNext(document, nameOf(labelOptional.get()));
        }
        return getNext(document, defaultFileName());
    }

    /**
     * Counts the actions of this module whose derived name equals name, using the same rule as
     * getFileName. getNext uses the count to decide whether the name is shared within this
     * document.
     */
    private long getNameCountInDocument(Document document, String name) {
        return document.selectNodes("/Workflow/Actions/Action")
                .stream()
                .map(Element.class::cast)
                .filter(action -> checkActionElementNameAndModule(action, name))
                .count();
    }

    protected void createFileNameParameter(Document document, Integer actionId,
            String pathString) {
        // The action with actionId must exist. An existing Parameters child is reused, otherwise
        // one is created. Each call appends another Parameter, always with id "1".
        Element parameters = (Element) document.selectSingleNode(actionByIdXPathString(actionId) + "/Parameters");
        if (parameters == null) {
            parameters = ((Element) document.selectSingleNode(actionByIdXPathString(actionId))).addElement("Parameters");
        }

        Element parameter = parameters.addElement("Parameter");
        parameter.addAttribute("id", "1");
        Element name = parameter.addElement("name");
        name.setText("file_name");
        Element value = parameter.addElement("value");
        // Backslashes become slashes, so "sub\x.txt" in project "P" is stored as "P/sub/x.txt".
        value.setText(configuration.getProjectName() + "/" + pathString.replace("\\", "/"));
    }

    protected void writePrivateFilePath(ProjectDescription projectDescription, Path projectPath, Path targetPath,
            String filePathRelative) {
        // The target is stored relative to projectPath, and the entry carries the flag false. Only
        // the in-memory description changes until writeProjectDescription runs.
        ProjectDescriptionPath newPrivateFilePath = new ProjectDescriptionPath(filePathRelative,
                projectPath.relativize(targetPath).toString(), false);
        projectDescription.getBPMProject().getPaths().add(newPrivateFilePath);
    }

    protected abstract String defaultFileName();

    protected abstract String fileExtension();

    protected abstract String module();

    private boolean isBPMFile(Path path) {
        return FileType.valueOf(path) == FileType.bpm;
    }

    private void migrateBPM(Path path, ProjectDescription projectDescription) {
        try {
            Document document = Dom4jUtils.readXMLFileFromInputStream(fileAccess.newInputStream(path));
            boolean change = migrate(path, document, projectDescription);
            if (change) {
                finalizeMigration(path, document, projectDescription);
            }
        } catch (IOException e) {
            throw new RuntimeException("Could not migrate file: " + path.toString(), e);
        }
    }

    private void finalizeMigration(Path path, Document document, ProjectDescription projectDescription)
            throws IOException {
        Path relativeFilePath = projectPath().relativize(path);
        Dom4jUtils.writePrettyXMLFile(fileAccess.newOutputStream(path), document);
        // The .virtual marker is stripped and the string is passed through ProjectDescriptionPath
        // before it is matched against each entry's getPath. For example, a file "x.bpm.virtual"
        // removes every entry equal to "x.bpm".
        String projectDescriptionPath = new ProjectDescriptionPath(cleanFromVirtual(relativeFilePath.toString())).getPath();
        projectDescription.getProjectPaths().removeIf(e -> e.getPath().equals(projectDescriptionPath));
        writeProjectDescription(projectDescription);
    }

    private boolean checkActionElementNameAndModule(Element action, String name) {
        // An action must have a Module child or this throws. Labels are compared by the name that
        // getFileName gives them.
        return action.element("Module").getText().equals(module())
                && ((action.element("Label") == null && name.equals(defaultFileName()))
                || (action.element("Label") != null
                        && name.equals(nameOf(action.element("Label").getText()))));
    }

    /**
     * Every other character becomes one underscore, so "Send Mail!" gives "Send_Mail_".
     */
    private static String nameOf(String label) {
        // keep only word characters, dots, hyphens, parentheses and brackets
        return label.replaceAll("[^\\.\\w\\-\\(\\)\\[\\]]", "_");
    }

    private Optional<String> getLabel(Document document, Integer actionId) {
        Element label = (Element) document.selectSingleNode(labelByIdXPathString(actionId));
        if (label == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(label.getText());
    }

    private String getNext(Document document, String name) {
        String nameKey = fileExtension() + name;
        if (nameCounter.containsKey(nameKey)) {
            Integer newValue = nameCounter.get(nameKey) + 1;
            nameCounter.put(nameKey, newValue);
        } else {
            nameCounter.put(nameKey, 1);
        }
        Integer index = nameCounter.get(nameKey);
        // The index is added only when more than one action in this document has the name. Two
        // actions labelled "Send Mail" give "Send_Mail_1.xml", then "Send_Mail_2.xml". A lone one
        // gives "Send_Mail.xml", although the counter still rises.
        return name + (getNameCountInDocument(document, name) > 1 ? "_" + index : "") + "." + fileExtension();
    }
}
