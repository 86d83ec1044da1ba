package de.lanritro.x4.server.shared.project.validation;

import de.lanritro.x4.server.shared.exception.project.validation.ProjectValidationException;
import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;

/**
 * Checks paths against the structure that a project's type requires.
 */
public interface ProjectValidator {

    /**
     * @throws ProjectValidationException if the path may not be created in the project
     */
    void mayCreate(Project project, RepositoryPath path) throws ProjectValidationException;
}
