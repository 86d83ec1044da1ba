package de.lanritro.x4.server.shared.exception.project.validation;

/**
 * Thrown when a path may not be created in a project.
 */
public class ProjectValidationException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Checked, so every caller of mayCreate must handle a refusal.
     */
    public ProjectValidationException(String message) {
        super(message);
    }
}
