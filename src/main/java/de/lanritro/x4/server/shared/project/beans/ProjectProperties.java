package de.lanritro.x4.server.shared.project.beans;

/**
 * The settings of a project.
 */
public class ProjectProperties {
}
