package de.lanritro.x4.server.shared.project.beans;

/**
 * A classic ESB project.
 */
public class LegacyESBProject extends Project {

    public LegacyESBProject() {
        // The element name in the project description selects this class, and with it the type.
        super(ProjectType.LEGACY_ESB);
    }
}
