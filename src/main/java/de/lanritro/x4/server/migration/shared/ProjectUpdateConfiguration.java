package de.lanritro.x4.server.migration.shared;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * configuration for update
 */
public class ProjectUpdateConfiguration {

    private final Path x4dbPath;
    private final String repositoryName;
    private final String projectName;
    private final boolean log;

    /**
     * Only the builder creates instances, so the defaults for the path and log flag are applied in
     * one place.
     */
    private ProjectUpdateConfiguration(Path x4dbPath, String repositoryName, String projectName, boolean log)
    {
        this.x4dbPath = x4dbPath;
        this.repositoryName = repositoryName;
        this.projectName = projectName;
        this.log = log;
    }

    public Path getX4dbPath() {
        return x4dbPath;
    }

    public Path getProjectPath() {
        // The project lives two levels below the database root, for example "db/repo/proj" from
        // root "db", repository "repo" and project "proj".
        return x4dbPath.resolve(repositoryName).resolve(projectName);
    }

    public String getRepositoryName() {
        return repositoryName;
    }

    public String getProjectName() {
        return projectName;
    }

    public boolean withLog() {
        return log;
    }



    public static Builder builder() {
        return new Builder();
    }

    public static class Builder
    {
        private Path x4dbPath;
        private String repositoryName;
        private String projectName;
        private boolean log = true;


        private Builder() {
            // prevent everyone outside to create instances
        }

        /**
         * The last two path names are taken as repository and project and everything above them as
         * the database root. For example "/data/db/repo/proj" gives root "/data/db", repository
         * "repo" and project "proj". For just "repo/proj" the root is the current directory ".", for
         * "/repo/proj" the filesystem root. A path with fewer than two names makes subpath throw.
         */
        public Builder withProjectPath(Path projectPath)
        {
            // todo maybe validate path

            if(projectPath.getNameCount() == 2)
                x4dbPath = projectPath.isAbsolute() ? projectPath.getRoot() : Paths.get(".");
            else if(projectPath.isAbsolute())
                x4dbPath = projectPath.getRoot().resolve(projectPath.subpath(0, projectPath.getNameCount()-2));
            else
                x4dbPath = projectPath.subpath(0, projectPath.getNameCount()-2);

            // Relativizing against the derived root leaves exactly "repo/proj", so index 0 is the
            // repository and index 1 is the project.
            repositoryName = x4dbPath.relativize(projectPath).subpath(0, 1).toString();
            projectName = x4dbPath.relativize(projectPath).subpath(1, 2).toString();

            return this;
        }

        public Builder withX4dbPath(Path x4dbPath) {
            this.x4dbPath = x4dbPath;
            return this;
        }

        public Builder withRepositoryName(String repositoryName) {
            this.repositoryName = repositoryName;
            return this;
        }

        public Builder withProjectName(String projectName) {
            this.projectName = projectName;
            return this;
        }

        public Builder withLog(boolean log) {
            this.log = log;
            return this;
        }

        public ProjectUpdateConfiguration build() {
            // Without a database root, the current directory is used; the repository and project
            // names may still be null.
            return new ProjectUpdateConfiguration(x4dbPath == null ? Paths.get(".") : x4dbPath, repositoryName, projectName, log);
        }
    }
}
