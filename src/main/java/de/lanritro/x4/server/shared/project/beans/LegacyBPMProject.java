package de.lanritro.x4.server.shared.project.beans;

/**
 * A classic BPM project.
 */
public class LegacyBPMProject extends Project {

    public LegacyBPMProject() {
        // The element name in the project description selects this class, and with it the type.
        super(ProjectType.LEGACY_BPM);
    }
}
