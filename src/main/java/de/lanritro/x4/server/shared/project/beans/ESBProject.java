/*
 * Fixes the type to ESB for projects read from ESBProject elements.
 */
package de.lanritro.x4.server.shared.project.beans;

/**
 * A ESB project.
 */
public class ESBProject extends Project {

    public ESBProject() {
        super(ProjectType.ESB);
    }
}
