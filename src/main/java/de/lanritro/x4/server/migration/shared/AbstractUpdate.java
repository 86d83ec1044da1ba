package de.lanritro.x4.server.migration.shared;

import java.nio.file.Path;

/**
 * base abstract update class
 */
public abstract class AbstractUpdate {

    protected final UpdateConfiguration configuration;

    /**
     * The configuration is stored as given and shared with the caller, so setters on it affect
     * this update too.
     */
    protected AbstractUpdate(UpdateConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * this method will be called to execute update
     */
    public abstract void execute();

    /**
     * Return the working relevant directory. For this directory a backup will be created before update is called.
     *
     * @return working directory
     */
    protected abstract Path getWorkingDirectory();

    /**
     * Return the working relevant subdirectory for backup. For this directory a backup will be created before update
     * is called.
     *
     * @return working subdirectory
     */
    protected Path getBackupDirectory() {
        // Null means no separate backup subdirectory; only the working directory is covered.
        return null;
    }

    /**
     * Return the working relevant subdirectory for update. For this directory a backup will be created before update
     * is called even if update not changes anything.
     *
     * @return working subdirectory
     */
    protected Path getSourceWorkingDirectory() {
        // Null means no source subdirectory is declared for an unconditional backup.
        return null;
    }
}
