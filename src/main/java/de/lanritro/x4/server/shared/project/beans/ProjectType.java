package de.lanritro.x4.server.shared.project.beans;

/**
 * The kinds of X4 projects.
 */
public enum ProjectType {
    /**
     * Only BPM and ESB have a required folder structure in ProjectValidatorImpl.
     */
    BPM, ESB, LEGACY_BPM, LEGACY_ESB, WEBAPP
}
