/*
 * Finds project directories under the X4DB root, two levels down (repository, then project), and
 * brings each one up to the configured target version. A project's current version comes from its
 * `<name>.project` description, read with JAXB; if there is no usable version it falls back to
 * 5.5.4. An outdated or snapshot project runs its relevant update steps in order, then the
 * post-processing steps, and then gets its description timestamp cleared or set. Update steps are
 * built by reflection from ClassGraph `ClassInfo` entries and receive the same `FileAccess` used
 * here. In simulation mode only step class names are logged and no file is written.
 */
package de.lanritro.x4.server.migration.x4db;

import com.google.common.annotations.VisibleForTesting;

import de.lanritro.x4.server.migration.shared.AbstractProjectUpdate;
import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.shared.project.beans.ProjectDescription;
import de.lanritro.x4.server.shared.project.beans.Version;

import io.github.classgraph.ClassInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.helpers.NOPLogger;

public class X4ProjectMigration extends Migration<AbstractProjectUpdate, ProjectUpdateConfiguration> {
  private static final Logger LOGGER = LoggerFactory.getLogger(X4ProjectMigration.class);
  /**
   * A top-level entry is skipped when its path relative to the X4DB root starts with one of these
   * names. `Path.startsWith` compares whole name elements, so "0" excludes a directory named "0"
   * but not one named "01".
   */
  private static final List<String> DO_NOT_MIGRATE = Arrays.asList("0", "X4modules");

  private final UpdateConfiguration configuration;
  /**
   * Built once for `ProjectDescription`; a fresh marshaller or unmarshaller is created from it on
   * each read or write.
   */
  private final JAXBContext jaxbContext;
  /**
   * Every directory walk and every description read and write goes through this, and
   * `ProjectUpdateSupplier` passes this same instance to each step it creates.
   */
  private final FileAccess fileAccess;

  public X4ProjectMigration(UpdateConfiguration configuration) {
    // Uses the default file-system access.
    this(configuration, new DefaultFileSystemAccess());
  }

  public X4ProjectMigration(UpdateConfiguration configuration, final FileAccess fileAccess) {
    this.configuration = configuration;
    this.fileAccess = fileAccess;
    // A `JAXBException` is wrapped as unchecked, so construction fails outright if the context
    // cannot be built.
    try {
      jaxbContext = JAXBContext.newInstance(ProjectDescription.class);
    } catch (JAXBException e) {
      throw new RuntimeException("Could not create JAXB context for " + ProjectDescription.class.getCanonicalName(), e);
    }
  }

  /**
   * Update all projects.
   */
  public void update() {
    LOGGER.info("Checking X4DB ...");
    // Projects are processed one after another; a `RuntimeException` from any project stops the
    // remaining ones.
    getProjectPaths().stream().forEach(this::updateProject);
  }

  /**
   * Updates the project to the target version if it is outdated. For a non-release target version the
   * timestamp is added/updated afterwards, for a release target version it is removed.
   */
  public void update(final ProjectUpdateConfiguration projectUpdateConfiguration) {
    // When `withLog` is false, messages go to a no-op logger, but the update itself still runs.
    final Logger logger = getLoggerImplementation(projectUpdateConfiguration);

    final Version currentVersion = getCurrentVersion(projectUpdateConfiguration);
    // Path relative to the X4DB root with forward slashes, e.g. root /data/x4db and project
    // /data/x4db/repo/Orders give "repo/Orders"; backslashes are replaced so the hidden-directory
    // test below also matches Windows separators.
    final String relativeProjectPath =
        configuration.getX4dbPath().relativize(projectUpdateConfiguration.getProjectPath()).toString().replace('\\', '/');
    // For repository name "repo", a project path like "repo/.settings" matches this prefix and is
    // left alone.
    if (!relativeProjectPath.startsWith(projectUpdateConfiguration.getRepositoryName() + "/.")) { // ignore hidden directories
      // Only a release version equal to the target counts as current; a snapshot with the same
      // version number still takes the update branch, so its timestamp is rewritten.
      if (configuration.getTargetVersion().isSame(currentVersion) && currentVersion.isReleaseVersion()) {
        // project already up-to-date
        logger.info("Project {} is up-to-date: {}", relativeProjectPath, currentVersion.toVersionString());
      } else if (configuration.getTargetVersion().isLessThan(currentVersion)) {
        // project is newer than current software => will not be updated
        logger.warn("Project {} will be skipped: Project version {} is not supported.", relativeProjectPath,
            currentVersion.toVersionString());
      } else { // do project update if required
        logger.info("Updating project {} from {} to {} ...", relativeProjectPath, currentVersion.toVersionString(),
            configuration.getTargetVersion().toVersionString());
        // Steps are chosen by the project's current version; the same list later supplies the
        // timestamp for snapshot targets.
        List<AbstractProjectUpdate> updateSteps = getRelevantUpdateSteps(projectUpdateConfiguration, currentVersion);
        executeUpdateSteps(projectUpdateConfiguration, logger, relativeProjectPath, updateSteps);
        // Release targets drop the timestamp from the description, while snapshot targets record
        // one. That timestamp is later read back as part of the current version. A simulation
        // changes no file.
        if (configuration.isSimulate()) {
          return;
        } else if (configuration.getTargetVersion().isReleaseVersion()) {
          deleteTimestampFromProject(projectUpdateConfiguration);
        } else {
          // Writes the highest timestamp among the executed steps, or the current time if none has
          // one.
          updateTimestampInProjectDescription(updateSteps, projectUpdateConfiguration, configuration.getTargetVersion());
        }
      }
    }
  }

  /**
   * Returns the highest timestamp of the relevant update steps for the given project configuration and version.
   * The result is empty if none of the relevant update steps has a timestamp.
   *
   * @param projectUpdateConfiguration configuration - the ProjectUpdateConfiguration
   * @param currentVersion version - the current project version
   * @return the highest timestamp
   */
  public Optional<String> getHighestTimestampForRelevantUpdateStepsInSameVersion(final ProjectUpdateConfiguration projectUpdateConfiguration,
      final Version currentVersion) {
    // Uses the same step selection as an actual update, so the result matches the timestamp a
    // snapshot update would write.
    return getHighestTimeStamp(getRelevantUpdateSteps(projectUpdateConfiguration, currentVersion));
  }

  /**
   * Returns all project directories of the repositories in the X4DB directory.
   */
  private List<Path> getProjectPaths() {
    // A depth-1 walk also yields the root itself, which `shouldBeMigrated` rejects.
    try (Stream<Path> paths = fileAccess.walk(configuration.getX4dbPath(), 1)) {
      // Each accepted repository directory is expanded into its project directories and flattened
      // into one list.
      return paths.filter(this::shouldBeMigrated).map(this::getProjectPaths).flatMap(Collection::stream).collect(Collectors.toList());
    } catch (IOException e1) {
      throw new RuntimeException(e1);
    }
  }

  /**
   * Returns all directories in the given repository path.
   */
  private List<Path> getProjectPaths(final Path repositoryPath) {
    // The repository directory itself is dropped and plain files are ignored, so only direct
    // subdirectories count as projects.
    try (Stream<Path> paths = fileAccess.walk(repositoryPath, 1)) {
      return paths.filter(e -> !e.equals(repositoryPath)).filter(fileAccess::isDirectory).collect(Collectors.toList());
    } catch (IOException e1) {
      throw new RuntimeException(e1);
    }
  }

  private void updateProject(final Path projectPath) {
    // Only the project path is set; every other setting keeps the builder's default.
    ProjectUpdateConfiguration projectUpdateConfiguration =
        ProjectUpdateConfiguration.builder().withProjectPath(projectPath).build();

    update(projectUpdateConfiguration);
  }

  private Version getCurrentVersion(final ProjectUpdateConfiguration projectUpdateConfiguration) {
    return getProjectVersion(projectUpdateConfiguration.getProjectPath());
  }

  private void executeUpdateSteps(final ProjectUpdateConfiguration projectUpdateConfiguration, final Logger logger,
      final String relativeProjectPath, final List<AbstractProjectUpdate> updateSteps) {
    if (configuration.isSimulate()) {
      // Simulation only reports which step classes would run.
      updateSteps.forEach(e -> logger.info("Class: {}", e.getClass().getCanonicalName()));
    } else {
      // `peek` writes each step's message just before that step executes, and steps run strictly
      // in list order.
      updateSteps.stream().peek(e -> writeMessageIfPresent(e, logger)).forEach(AbstractProjectUpdate::execute);
    }

    // Logged in simulation mode too, although nothing was changed there.
    logger.info("Project {} is now up-to-date: {}", relativeProjectPath, configuration.getTargetVersion().toVersionString());

    if (!configuration.isSimulate()) {
      // Post-processing runs only after all steps have finished and is skipped in simulation.
      executePostProcessing(projectUpdateConfiguration);
    }

  }

  private Optional<String> getHighestTimeStamp(final List<AbstractProjectUpdate> updateSteps) {
    // Takes the maximum by string comparison across steps, skipping steps that have no timestamp;
    // the result is empty when no step has one. String order matches time order only when all
    // timestamps share one fixed-width format.
    return updateSteps.stream().map(this::getHighestTimestampForUpdateStep).filter(Optional::isPresent).map(Optional::get)
        .sorted(Comparator.reverseOrder()).findFirst();
  }

  private Optional<String> getHighestTimestampForUpdateStep(final AbstractProjectUpdate updateStep) {
    // A step's own highest timestamp, taken from its update versions; empty if it has none.
    return getUpdateVersions(updateStep).stream().map(UpdateVersion::timestamp).sorted(Comparator.reverseOrder()).findFirst();
  }

  private void updateTimestampInProjectDescription(final List<AbstractProjectUpdate> updateSteps,
      final ProjectUpdateConfiguration projectUpdateConfiguration, final Version targetVersion) {
    // The fallback is the current instant in ISO-8601 UTC form, e.g. yyyy-MM-ddTHH:mm:ss.SSSZ.
    getHighestTimeStamp(updateSteps).ifPresentOrElse(t -> updateTimestampInProjectDescription(projectUpdateConfiguration, t),
        () -> updateTimestampInProjectDescription(projectUpdateConfiguration,
            new Date(System.currentTimeMillis()).toInstant().toString()));
  }

  private void deleteTimestampFromProject(final ProjectUpdateConfiguration projectUpdateConfiguration) {
    // Passing null clears the timestamp before the description is rewritten.
    updateTimestampInProjectDescription(projectUpdateConfiguration, null);
  }

  private void updateTimestampInProjectDescription(ProjectUpdateConfiguration projectUpdateConfiguration, String timestamp) {
    // If the description is missing or unreadable, nothing is written and no timestamp is set.
    getProjectDescriptionWithoutSchemaValidation(projectUpdateConfiguration.getProjectPath()).ifPresent(pd -> {
      pd.setTimestamp(timestamp);
      writeProjectDescription(pd, projectUpdateConfiguration);
    });
  }

  private void writeProjectDescription(final ProjectDescription projectDescription,
      final ProjectUpdateConfiguration projectUpdateConfiguration) {
    // Rewrites the whole description file from the bean, at the same `<name>.project` path it was
    // read from.
    try (final OutputStream outputStream = fileAccess.newOutputStream(getProjectDescriptionPath(projectUpdateConfiguration.getProjectPath()))) {
      Marshaller marshaller = jaxbContext.createMarshaller();
      // Indented output keeps the rewritten description readable.
      marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
      marshaller.marshal(projectDescription, outputStream);
    } catch (IOException | JAXBException e) {
      throw new RuntimeException(e);
    }
  }

  private Logger getLoggerImplementation(final ProjectUpdateConfiguration configuration) {
    return configuration.withLog() ? LOGGER : NOPLogger.NOP_LOGGER;
  }

  /**
   * Each post-processing supplier builds a new step for this project, and the step runs only if
   * `isRelevantForUpdate` accepts it.
   */
  private void executePostProcessing(final ProjectUpdateConfiguration configuration) {
    // Post-processing steps are built fresh for this project configuration and run where they
    // are relevant for the update.
    projectUpdateSuppliers.stream().filter(UpdateSupplier::isPostProcessing).map(e -> e.get(configuration))
        .filter(this::isRelevantForUpdate).forEach(AbstractProjectUpdate::execute);
  }

  /**
   * Returns the version of the local project.
   */
  private Version getProjectVersion(final Path projectPath) {
    Version currentVersion;
    Optional<ProjectDescription> projectDescription = getProjectDescriptionWithoutSchemaValidation(projectPath);
    // A missing or unreadable description, or one without a version, falls to the 5.5.4 baseline,
    // so such a project is updated from there.
    if (projectDescription.isPresent() && projectDescription.get().getVersion() != null) {
      // The stored timestamp, which may be null, is kept together with the version number.
      currentVersion = new PotentialSnapshotVersion(projectDescription.get().getVersion(), projectDescription.get().getTimestamp());
    } else {
      // no version available: assume 5.5.4
      currentVersion = new Version(5, 5, 4);
    }

    return currentVersion;
  }

  /**
   * Returns the given project's description without using schema validation, or an empty result if it cannot be read.
   */
  @VisibleForTesting
  protected Optional<ProjectDescription> getProjectDescriptionWithoutSchemaValidation(final Path projectPath) {
    Path projectFilePath = getProjectDescriptionPath(projectPath);
    // Without a regular description file, no parse is attempted and the result is empty.
    if (fileAccess.isRegularFile(projectFilePath)) {
      try (InputStream inputStream = fileAccess.newInputStream(projectFilePath)) {
        XMLInputFactory inputFactory = XMLInputFactory.newInstance();
        // External entities are turned off on the StAX reader before JAXB uses it.
        inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        XMLStreamReader reader = inputFactory.createXMLStreamReader(inputStream);
        Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
        // Unmarshalling with a declared type binds the root element to `ProjectDescription`
        // regardless of its element name.
        return Optional.of(unmarshaller.unmarshal(reader, ProjectDescription.class).getValue());
      } catch (JAXBException | XMLStreamException | IOException e) {
        // unreadable description: treated as missing
      }
    }

    return Optional.empty();
  }

  private Path getProjectDescriptionPath(final Path projectPath) {
    // Example: project directory /x4db/repo/Orders gives /x4db/repo/Orders/Orders.project.
    String projectName = projectPath.getFileName().toString();
    return projectPath.resolve(projectName + ".project");
  }

  private boolean shouldBeMigrated(final Path path) {
    Path relativizedPath = configuration.getX4dbPath().relativize(path);
    // Keeps only directories other than the root itself, not listed in `DO_NOT_MIGRATE`, whose
    // first relative element is not a dot name made of word characters. ".git" is excluded, but
    // ".my-repo" is not, because "-" is not a word character.
    return fileAccess.isDirectory(path) && !configuration.getX4dbPath().equals(path)
        && DO_NOT_MIGRATE.stream().noneMatch(relativizedPath::startsWith)
        && !relativizedPath.subpath(0, 1).toString().matches("^\\.\\w+$");
  }

  private boolean isProjectUpdateClass(final ClassInfo classInfo) {
    return classInfo.extendsSuperclass(AbstractProjectUpdate.class.getName());
  }

  /**
   * Non-static so that created steps can receive the enclosing migration's `fileAccess`.
   */
  private class ProjectUpdateSupplier extends UpdateSupplier<AbstractProjectUpdate, ProjectUpdateConfiguration> {

    public ProjectUpdateSupplier(ClassInfo classInfo) {
      super(classInfo);
    }

    @Override
    protected AbstractProjectUpdate createUpdate(final ProjectUpdateConfiguration configuration)
        throws ClassNotFoundException, NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {
      // The class must have a public constructor taking (ProjectUpdateConfiguration, FileAccess);
      // otherwise `getConstructor` throws `NoSuchMethodException` to the caller.
      Class<? extends AbstractProjectUpdate> projectUpdateClass =
          (Class<? extends AbstractProjectUpdate>) Class.forName(classInfo.getName());
      Constructor<? extends AbstractProjectUpdate> constructor =
          projectUpdateClass.getConstructor(ProjectUpdateConfiguration.class, FileAccess.class);
      // Each call creates a new step instance bound to the given project configuration.
      return constructor.newInstance(configuration, X4ProjectMigration.this.fileAccess);
    }
  }

  @Override
  protected boolean filter(ClassInfo classInfo) {
    return isProjectUpdateClass(classInfo);
  }

  @Override
  protected ProjectUpdateSupplier create(ClassInfo classInfo) {
    return new ProjectUpdateSupplier(classInfo);
  }

  @Override
  protected boolean isRelevantForUpdate(final AbstractProjectUpdate update) {
    // Relevance is judged against the migration-wide configuration, not the project's own
    // configuration.
    return update.shouldBeExecuted(configuration);
  }

}
