/*
 * Creates or refreshes the project's `<name>.project` description during the version 6 update. It
 * walks the project folder once, without the folder itself, dot-named segments and pom.xml files,
 * and reuses that list throughout. When no description exists yet it chooses a project type: a web
 * portal if the repository's WebIDE projects.xml lists the project's WebResources folder,
 * otherwise BPM if any walked file has the bpm type, otherwise ESB. BPM and ESB fall back to their
 * legacy variants when the validator rejects the layout. It then lists every file and empty
 * directory with valid segments and writes the description through the base class.
 */
package de.lanritro.x4.server.migration.x4db._600;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Streams;

import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.BaseProjectDescriptionUpdate;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.shared.exception.project.validation.ProjectValidationException;
import de.lanritro.x4.server.shared.project.beans.BPMProject;
import de.lanritro.x4.server.shared.project.beans.ESBProject;
import de.lanritro.x4.server.shared.project.beans.FilePath;
import de.lanritro.x4.server.shared.project.beans.FileType;
import de.lanritro.x4.server.shared.project.beans.LegacyBPMProject;
import de.lanritro.x4.server.shared.project.beans.LegacyESBProject;
import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.ProjectDescription;
import de.lanritro.x4.server.shared.project.beans.ProjectDescriptionPath;
import de.lanritro.x4.server.shared.project.beans.ProjectProperties;
import de.lanritro.x4.server.shared.project.beans.ProjectType;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4.server.shared.project.beans.Version;
import de.lanritro.x4.server.shared.project.beans.WebPortalProject;
import de.lanritro.x4.server.shared.project.validation.ProjectValidator;
import de.lanritro.x4.server.shared.project.validation.ProjectValidatorImpl;
import de.lanritro.x4.server.shared.xml.XmlTools;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Adds a project description ({@code <NAME_OF_PROJECT>.project}) file to the root folder of every project in the
 * workspace.
 *
 * If the project content already has the structure required by the project type, a project of that type is created.
 * Otherwise a legacy project is created (except for WebDesigner projects). The project content is listed in the
 * project description.
 *
 */
@UpdateVersion(majorVersion = 6, updateOrder = 100)
@UpdateMessage("Creating project description files ...")
public class AddProjectDescriptionToProjects extends BaseProjectDescriptionUpdate {
    private static final Logger LOGGER = LoggerFactory.getLogger(AddProjectDescriptionToProjects.class);

    private final ProjectValidator projectValidator;
    private final XmlTools xmlTools;

    public AddProjectDescriptionToProjects(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
        super(configuration, fileAccess);

        this.projectValidator = new ProjectValidatorImpl();
        this.xmlTools = new XmlTools();
    }

    @Override
    public void execute() {
        String repositoryName = configuration.getRepositoryName();
        String projectName = configuration.getProjectName();
        Path projectPath = configuration.getProjectPath();
        // Kept so that the description file itself, once written, is never listed as project
        // content by the filter below.
        Path projectDescriptionFilePath = projectPath.resolve(projectName + ".project");
        // If the base class finds no description, a fresh one is used, and the null check below
        // decides whether a project type must be chosen.
        ProjectDescription projectDescription = getProjectDescription().orElseGet(ProjectDescription::new);

        try {
            // Walked before any file is copied or written, so the type checks and the path listing
            // both see the project as it was at the start.
            List<Path> projectPaths = walk(projectPath);

            // A type is chosen only once; an existing description keeps its project type and only
            // has its path list rebuilt in the else branch.
            if (projectDescription.getProject() == null) {
                Optional<WebDesignerProjectConfiguration> webDesignerProject = isWebDesignerProject(repositoryName, projectName);

                if (webDesignerProject.isPresent()) {
                    WebPortalProject webPortalProject = new WebPortalProject();
                    webPortalProject.setBaseUrl(webDesignerProject.get().getBaseUrl());
                    webPortalProject.setWebResources(webDesignerProject.get().getPath());
                    projectDescription.setProject(webPortalProject);
                    // The true flag marks directory entries, as in the listing below, where it
                    // comes from isDirectory; Build and Portal are added even if those folders do
                    // not exist yet.
                    projectDescription.getProject().getPaths().add(new ProjectDescriptionPath("Build", true));
                    projectDescription.getProject().getPaths().add(new ProjectDescriptionPath("Portal", true));
                    projectDescription.getProject().getPaths().add(new ProjectDescriptionPath("WebResources/dbConfig.xml"));

                    // The WebIDE instance folder sits beside the project inside the repository
                    // folder, so it is reached through the project's parent.
                    Path webIdeDbTypesXmlPath = projectPath.getParent().resolve("X4WebIDE_Instance").resolve("Config").resolve("dbTypes.xml");

                    // The copy is made only when dbTypes.xml exists; the directory is created
                    // first so the copy has a target. The dbConfig.xml entry above is listed
                    // either way.
                    if (fileAccess.isRegularFile(webIdeDbTypesXmlPath)) {
                        Path projectWebResourcesPath = projectPath.resolve("WebResources");
                        fileAccess.createDirectories(projectWebResourcesPath);
                        fileAccess.copy(webIdeDbTypesXmlPath, projectWebResourcesPath.resolve("dbConfig.xml"));
                    }
                }
                else if (projectPaths.stream().map(FileType::valueOf).anyMatch(fileType -> fileType == FileType.bpm)) {
                    if (hasProjectStructure(projectPaths, repositoryName, projectName, projectPath, ProjectType.BPM)) {
                        projectDescription.setProject(new BPMProject());
                    }
                    else {
                        projectDescription.setProject(new LegacyBPMProject());
                    }
                }
                else {
                    if (hasProjectStructure(projectPaths, repositoryName, projectName, projectPath, ProjectType.ESB)) {
                        projectDescription.setProject(new ESBProject());
                    }
                    else {
                        projectDescription.setProject(new LegacyESBProject());
                    }
                }
            }
            else {
                // The old entries are dropped so that deleted files vanish and current ones are
                // not added twice by the listing below.
                projectDescription.getProject().getPaths().clear();
            }

            // Directories are listed only when empty, because files inside a directory already
            // stand for it. Each entry is made relative to the project root, so
            // repo/proj/Adapters/a.fa becomes Adapters/a.fa with the directory flag false. Entries
            // with an invalid segment are dropped with a warning.
            projectPaths.stream()
                .filter(this::shouldAddToProjectDescription)
                .filter(e -> !e.equals(projectDescriptionFilePath))
                .map(path -> new ProjectDescriptionPath(projectPath.relativize(path), fileAccess.isDirectory(path)))
                .filter(path -> isValid(path, projectPath))
                .forEach(projectDescription.getProject().getPaths()::add);

            writeProjectDescription(projectDescription);
        } catch (IOException e) {
            // Covers failures from walking the project and from creating the WebResources folder
            // or copying dbTypes.xml.
            throw new RuntimeException("Could not process project: " + projectPath, e);
        }
    }

    /**
     * Despite the name, returns the matching Project element's settings, not a boolean; empty when
     * projects.xml is missing or has no match.
     */
    private Optional<WebDesignerProjectConfiguration> isWebDesignerProject(String repositoryName, String projectName) {
        Path webIdeProjectsXmlPath =
            configuration.getX4dbPath()
                .resolve(repositoryName)
                .resolve("X4WebIDE_Instance")
                .resolve("Config")
                .resolve("projects.xml");

        if (fileAccess.isRegularFile(webIdeProjectsXmlPath)) {
            Document projects = xmlTools.readFrom(webIdeProjectsXmlPath);
            // For project "shop" the query is //Project[@path = 'shop/WebResources'], and only the
            // first match is used.
            return xmlTools.selectOneElement("//Project[@path = " + xpathLiteral(projectName + "/WebResources") + "]", projects).map(WebDesignerProjectConfiguration::new);
        }

        return Optional.empty();
    }

    /*
     * Quotes a value as an XPath string literal, also when it contains quote characters
     */
    private static String xpathLiteral(String value) {
        // For a'b"c, which has both quote kinds, the last branch gives concat('a', "'", 'b"c'):
        // every single quote is emitted as a double-quoted piece between single-quoted pieces.
        if (!value.contains("'")) {
            return "'" + value + "'";
        }
        if (!value.contains("\"")) {
            return "\"" + value + "\"";
        }
        return "concat('" + value.replace("'", "', \"'\", '") + "')";
    }

    /**
     * Builds a throwaway Project with a random UUID and the current version, and asks the
     * validator whether each walked path could be created in it. Any rejection gives false. An
     * empty list, or one holding only the description file, also gives false, because at least one
     * path must pass.
     */
    private boolean hasProjectStructure(List<Path> projectPaths, String repository, String project, Path projectPath, ProjectType projectType) {
        Project toCheck = new Project(repository, project, UUID.randomUUID(), projectType, Version.getCurrentVersion().toVersionString(), new ProjectProperties(), Collections.emptySet(), false);

        boolean atLeastOneValidPath = false;
        for (Path path : projectPaths) {
            // The segment names relative to the project root, for example ["Adapters", "a.fa"] for
            // Adapters/a.fa.
            String[] parts = Streams.stream(projectPath.relativize(path))
                .map(Path::getFileName)
                .map(Path::toString)
                .toArray(String[]::new);

            //Skip the projectFile
            if (parts.length == 1 && parts[0].equals(toCheck.getName() + ".project")) {
                // Only a top-level description file is skipped; a same-named file deeper down is
                // still validated.
                continue;
            }

            try {
                projectValidator.mayCreate(toCheck, new RepositoryPath(toCheck.getRepository(), toCheck.getName(), path.toFile().isDirectory(), parts));
                atLeastOneValidPath = true;
            } catch (ProjectValidationException | IllegalArgumentException e) {
                // An IllegalArgumentException raised while building or checking the path counts as
                // a rejection, just like a validation failure.
                return false;
            }
        }
        return atLeastOneValidPath;
    }

    private boolean shouldAddToProjectDescription(Path path) {
        if (fileAccess.isDirectory(path)) {
            //Only add empty directories
            try (Stream<Path> folderPaths = fileAccess.walk(path)) {
                // A walk includes its start path, so a count of 1 means the directory has no
                // entries. If the walk fails, the directory is left out.
                return folderPaths.count() == 1;
            } catch (IOException e) {
                return false;
            }
        }
        else {
            return true;
        }
    }

    private boolean isValid(FilePath path, Path projectPath) {
        if (!path.getSegments().stream().map(RepositoryPath.PATTERN_VALID_PATH_SEGMENT::matcher).allMatch(Matcher::matches)) {
            // The repository name for the log message is taken from the project folder's parent
            // directory name.
            String repositoryName = projectPath.getParent().getFileName().toString();
            String projectName = projectPath.getFileName().toString();
            LOGGER.warn(
                "Invalid repository path \"" + repositoryName + "/" + projectName + "/" + path.getPath() + "\": File or Directory will be ignored.");
            return false;
        }
        return true;
    }

    @VisibleForTesting
    List<Path> walk(Path path) throws IOException {
        try (Stream<Path> contentPaths = fileAccess.walk(path).filter(contentPath -> !contentPath.equals(path))
                .filter(e -> notIgnoredPath(path.relativize(e))).filter(contentPath -> !contentPath.getFileName().toString().equals("pom.xml"))) {
            return contentPaths.collect(Collectors.toList());
        }
    }

    private boolean notIgnoredPath(Path path) {
        // matches() must cover the whole name, so ".git" and ".settings" are ignored, while a lone
        // "." is not.
        return Streams.stream(path.iterator()).noneMatch(p -> p.getFileName().toString().matches("\\..+"));
    }

    /**
     * Holds the path and baseUrl attributes read from one Project element of the WebIDE
     * projects.xml.
     */
    private static class WebDesignerProjectConfiguration {
        private final String path;
        private final String baseUrl;

        public WebDesignerProjectConfiguration(Element element) {
            String oldPath = element.getAttribute("path");
            // Everything up to and including the first slash is removed, so "shop/WebResources"
            // gives "WebResources"; without a slash, indexOf returns -1 and the whole value is
            // kept.
            this.path = oldPath.substring(oldPath.indexOf('/') + 1);
            this.baseUrl = element.getAttribute("baseUrl");
        }

        public String getPath() {
            return path;
        }

        public String getBaseUrl() {
            return baseUrl;
        }
    }
}
