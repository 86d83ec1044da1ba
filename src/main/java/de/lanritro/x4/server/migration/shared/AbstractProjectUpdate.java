package de.lanritro.x4.server.migration.shared;

import de.lanritro.x4.server.migration.x4db.FileAccess;

/**
 * base abstract project update class
 */
public abstract class AbstractProjectUpdate {

    protected final ProjectUpdateConfiguration configuration;
    protected final FileAccess fileAccess;

    /**
     * Both collaborators are stored as given; subclasses read them directly and must not expect
     * null checks here.
     */
    protected AbstractProjectUpdate(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
        this.configuration = configuration;
        this.fileAccess = fileAccess;
    }

    /**
     * this method will be called to execute update
     */
    public abstract void execute();

    /**
     * Override to exclude last update in any case
     *
     * @param configuration for the specific installed version, usually not needed
     * @return {@code true} if update should be executed
     */
    public boolean shouldBeExecuted(UpdateConfiguration configuration) {
        // By default every project update runs; subclasses override to skip themselves based on
        // the installed version.
        return true;
    }
}
