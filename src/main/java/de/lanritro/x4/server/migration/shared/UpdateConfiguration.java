/*
 * Holds the settings for one update run: target and installed versions, project, database and
 * installation paths, JDBC connection data and mode flags. Instances come only from the nested
 * Builder, because the constructor is private, and build copies each builder field into a new
 * object. After building, the installed version, x4db path, its "from" path and the backup path
 * can still be replaced through setters, while the other values stay as built. The installed
 * version and project are returned as Optional because the builder may leave them null.
 */
package de.lanritro.x4.server.migration.shared;

import de.lanritro.x4.server.shared.project.beans.ProjectDescription;
import de.lanritro.x4.server.shared.project.beans.Version;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;

/**
 * configuration for update
 */
@SuppressWarnings("WeakerAccess")
public class UpdateConfiguration {

    /**
     * Every constructor takes the target version; all other fields start as null or false until a
     * with or to method sets them, and each of those returns this so calls can be chained.
     */
    public static class Builder {
        private Version targetVersion;
        private Version installedVersion;
        private ProjectDescription project;
        private String projectName;
        private Path x4dbPath;
        private Path backupPath;
        private Path installX4Path;
        private Path installX4PathFrom;
        private String jdbcUrl;
        private String jdbcUser;
        private String jdbcPassword;
        private boolean updateKeycloak;
        private boolean synchronize;
        private boolean simulate;
        private boolean silent;

        public Builder(Version targetVersion) {
            this.targetVersion = targetVersion;
        }

        /**
         * Converts the string with Paths.get, but a null string leaves the path null instead of
         * being passed on.
         */
        public Builder(String x4dbPath, Version targetVersion) {
            this.x4dbPath = x4dbPath == null ? null : Paths.get(x4dbPath);
            this.targetVersion = targetVersion;
        }

        public Builder(Path x4dbPath, Version targetVersion) {
            this.x4dbPath = x4dbPath;
            this.targetVersion = targetVersion;
        }

        /**
         * Parses the string into a Version; null leaves it unset, so getInstalledVersion later
         * returns an empty Optional.
         */
        public Builder withInstalledVersion(String installedVersion) {
            this.installedVersion = installedVersion == null ? null : new Version(installedVersion);
            return this;
        }

        public Builder withProject(ProjectDescription project) {
            this.project = project;
            return this;
        }

        public Builder withProjectName(String projectName) {
            this.projectName = projectName;
            return this;
        }

        public Builder withJdbcUrl(String jdbcUrl) {
            this.jdbcUrl = jdbcUrl;
            return this;
        }

        public Builder withJdbcUser(String jdbcUser) {
            this.jdbcUser = jdbcUser;
            return this;
        }

        public Builder withJdbcPassword(String jdbcPassword) {
            this.jdbcPassword = jdbcPassword;
            return this;
        }

        /**
         * Like the other string-path methods, null keeps the path unset rather than reaching
         * Paths.get.
         */
        public Builder withBackupFolder(String backupFolder) {
            this.backupPath = backupFolder == null ? null : Paths.get(backupFolder);
            return this;
        }

        public Builder withInstallationX4Path(String instX4Path) {
            this.installX4Path = instX4Path == null ? null : Paths.get(instX4Path);
            return this;
        }

        public Builder withInstallationX4PathFrom(String instX4PathFrom) {
            this.installX4PathFrom = instX4PathFrom == null ? null : Paths.get(instX4PathFrom);
            return this;
        }

        public Builder toUpdateKeyCloak(boolean value) {
            this.updateKeycloak = value;
            return this;
        }

        public Builder toSynchronize(boolean value) {
            this.synchronize = value;
            return this;
        }

        public Builder toSimulate(boolean value) {
            this.simulate = value;
            return this;
        }

        public Builder toBeSilent(boolean value) {
            this.silent = value;
            return this;
        }

        /**
         * Each call creates a new instance from the current builder values, so the builder can be
         * reused and later changes to it do not reach configurations already built; referenced
         * objects such as Version and ProjectDescription are shared, not copied.
         */
        public UpdateConfiguration build() {
            UpdateConfiguration updateConfiguration = new UpdateConfiguration();
            updateConfiguration.targetVersion = this.targetVersion;
            updateConfiguration.project = this.project;
            updateConfiguration.projectName = this.projectName;
            updateConfiguration.x4dbPath = this.x4dbPath;
            updateConfiguration.jdbcUrl = this.jdbcUrl;
            updateConfiguration.jdbcUser = this.jdbcUser;
            updateConfiguration.jdbcPassword = this.jdbcPassword;
            updateConfiguration.installedVersion = this.installedVersion;
            updateConfiguration.backupPath = this.backupPath;
            updateConfiguration.installX4Path = this.installX4Path;
            updateConfiguration.installX4PathFrom = this.installX4PathFrom;
            updateConfiguration.updateKeycloak = this.updateKeycloak;
            updateConfiguration.synchronize = this.synchronize;
            updateConfiguration.simulate = this.simulate;
            updateConfiguration.silent = this.silent;

            return updateConfiguration;
        }
    }

    private Version targetVersion;
    private Version installedVersion;
    private ProjectDescription project;
    private String projectName;
    private Path x4dbPath;
    /**
     * The builder has no field for this path and build never sets it, so it stays null until
     * setX4dbPathFrom is called.
     */
    private Path x4dbPathFrom;
    private Path backupPath;
    private Path installX4Path;
    private Path installX4PathFrom;
    private String jdbcUrl;
    private String jdbcUser;
    private String jdbcPassword;
    private boolean updateKeycloak;
    private boolean synchronize;
    private boolean simulate;
    private boolean silent;

    private UpdateConfiguration() {
        // prevent everyone outside to create instances
    }

    /**
     * Empty when no installed version was given or when null was set afterwards.
     */
    public Optional<Version> getInstalledVersion() {
        return Optional.ofNullable(installedVersion);
    }

    /**
     * Replaces the value from withInstalledVersion; passing null makes getInstalledVersion empty.
     */
    public void setInstalledVersion(Version installedVersion) {
        this.installedVersion = installedVersion;
    }

    /**
     * Not wrapped in Optional; returns whatever the builder constructor received, null included.
     */
    public Version getTargetVersion() {
        return targetVersion;
    }

    public Optional<ProjectDescription> getProject() {
        return Optional.ofNullable(project);
    }

    public String getProjectName() {
        return projectName;
    }

    /**
     * Null when the Builder(Version) constructor was used or a null path was given; no default
     * directory is substituted here.
     */
    public Path getX4dbPath() {
        return x4dbPath;
    }

    public void setX4dbPath(Path x4dbPath) {
        this.x4dbPath = x4dbPath;
    }

    public Path getX4dbPathFrom() {
        return x4dbPathFrom;
    }

    public void setX4dbPathFrom(Path x4dbPathFrom) {
        this.x4dbPathFrom = x4dbPathFrom;
    }

    public String getJdbcUrl() {
        return jdbcUrl;
    }

    public String getJdbcUser() {
        return jdbcUser;
    }

    public String getJdbcPassword() {
        return jdbcPassword;
    }

    public Path getBackupPath() {
        return backupPath;
    }

    public void setBackupPath(Path backupPath) {
        this.backupPath = backupPath;
    }

    public Path getInstallX4Path() {
        return installX4Path;
    }

    public Path getInstallX4PathFrom() {
        return installX4PathFrom;
    }

    /**
     * This flag and the three below default to false unless the matching to method was called on
     * the builder.
     */
    public boolean isUpdateKeycloak() {
        return updateKeycloak;
    }

    public boolean isSynchronize() {
        return synchronize;
    }

    public boolean isSimulate() {
        return simulate;
    }

    public boolean isSilent() {
        return silent;
    }
}
