/*
 * Fixes the type to BPM for projects read from BPMProject elements.
 */
package de.lanritro.x4.server.shared.project.beans;

/**
 * A BPM project.
 */
public class BPMProject extends Project {

    public BPMProject() {
        super(ProjectType.BPM);
    }
}
