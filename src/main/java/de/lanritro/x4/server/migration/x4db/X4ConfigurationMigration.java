package de.lanritro.x4.server.migration.x4db;

import de.lanritro.x4.server.migration.shared.AbstractUpdate;
import de.lanritro.x4.server.migration.shared.UpdateConfiguration;
import de.lanritro.x4.server.shared.project.beans.Version;

import io.github.classgraph.ClassInfo;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the installation-level updates: those of the files in the X4DB folder "0" and beside the X4DB.
 */
public class X4ConfigurationMigration extends Migration<AbstractUpdate, UpdateConfiguration> {
  private static final Logger LOGGER = LoggerFactory.getLogger(X4ConfigurationMigration.class);

  private final UpdateConfiguration configuration;

  public X4ConfigurationMigration(UpdateConfiguration configuration) {
    this.configuration = configuration;
  }

  /**
   * Updates the installation from the installed version to the target version. Without an installed version 5.5.4
   * is assumed, as for projects without a version.
   */
  public void update() {
    // A missing installed version is treated as 5.5.4, so every step newer than that is applied.
    final Version installedVersion = configuration.getInstalledVersion().orElse(new Version(5, 5, 4));
    LOGGER.info("Updating installation from {} to {} ...", installedVersion.toVersionString(),
        configuration.getTargetVersion().toVersionString());
    // The steps are chosen by comparing the installed and the target version.
    List<AbstractUpdate> updateSteps = getRelevantUpdateSteps(configuration, installedVersion);
    // Simulation only logs which step classes would run; no files are changed.
    if (configuration.isSimulate()) {
      updateSteps.forEach(e -> LOGGER.info("Class: {}", e.getClass().getCanonicalName()));
    } else {
      // Each step's message is logged just before the step runs; steps run in list order, and an
      // exception stops the rest.
      updateSteps.stream().peek(e -> writeMessageIfPresent(e, LOGGER)).forEach(AbstractUpdate::execute);
    }
  }

  /**
   * Inner class, created per found update class.
   */
  private class ConfigurationUpdateSupplier extends UpdateSupplier<AbstractUpdate, UpdateConfiguration> {

    public ConfigurationUpdateSupplier(ClassInfo classInfo) {
      super(classInfo);
    }

    @Override
    protected AbstractUpdate createUpdate(final UpdateConfiguration configuration)
        throws ClassNotFoundException, NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {
      // Every installation update class must expose a public constructor taking
      // (UpdateConfiguration).
      return (AbstractUpdate) Class.forName(classInfo.getName()).getConstructor(UpdateConfiguration.class).newInstance(configuration);
    }
  }

  @Override
  protected boolean filter(ClassInfo classInfo) {
    // Only classes that extend AbstractUpdate count as installation updates.
    return classInfo.extendsSuperclass(AbstractUpdate.class.getName());
  }

  @Override
  protected ConfigurationUpdateSupplier create(ClassInfo classInfo) {
    return new ConfigurationUpdateSupplier(classInfo);
  }

  @Override
  protected boolean isRelevantForUpdate(final AbstractUpdate update) {
    // No step is excluded here beyond the class filter.
    return true;
  }
}
