package de.lanritro.x4.server.shared.project;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.lanritro.x4.server.shared.exception.project.validation.ProjectValidationException;
import de.lanritro.x4.server.shared.project.beans.FileType;
import de.lanritro.x4.server.shared.project.beans.LegacyBPMProject;
import de.lanritro.x4.server.shared.project.beans.Project;
import de.lanritro.x4.server.shared.project.beans.ProjectDescription;
import de.lanritro.x4.server.shared.project.beans.ProjectDescriptionPath;
import de.lanritro.x4.server.shared.project.beans.ProjectProperties;
import de.lanritro.x4.server.shared.project.beans.ProjectType;
import de.lanritro.x4.server.shared.project.beans.RepositoryPath;
import de.lanritro.x4.server.shared.project.validation.ProjectValidatorImpl;

import java.nio.file.Paths;
import java.util.Collections;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class ProjectRulesTest {

    private final ProjectValidatorImpl validator = new ProjectValidatorImpl();

    private static Project project(ProjectType type) {
        return new Project("repo", "P", UUID.randomUUID(), type, "7.0.0", new ProjectProperties(), Collections.emptySet(), false);
    }

    private static RepositoryPath path(boolean directory, String... segments) {
        return new RepositoryPath("repo", "P", directory, segments);
    }

    @Test
    void aBpmProjectAcceptsOnlyItsStructure() {
        Project bpm = project(ProjectType.BPM);
        assertDoesNotThrow(() -> validator.mayCreate(bpm, path(false, "Processes", "Orders", "Order.bpm")));
        assertDoesNotThrow(() -> validator.mayCreate(bpm, path(false, "Adapters", "mail.fa")));
        assertDoesNotThrow(() -> validator.mayCreate(bpm, path(false, "Resources", "logo.png")));
        assertDoesNotThrow(() -> validator.mayCreate(bpm, path(false, "Orders.wsinc")));
        assertDoesNotThrow(() -> validator.mayCreate(bpm, path(true, "Processes", "Activities", "DomainModel")));
        assertThrows(ProjectValidationException.class, () -> validator.mayCreate(bpm, path(false, "Order.bpm")));
        assertThrows(ProjectValidationException.class, () -> validator.mayCreate(bpm, path(true, "Web")));
        assertThrows(ProjectValidationException.class, () -> validator.mayCreate(bpm, path(false, "Adapters", "Order.bpm")));
    }

    @Test
    void anEsbProjectHoldsNoBpmProcessAndAClassicProjectHoldsAnything() {
        assertThrows(ProjectValidationException.class,
                () -> validator.mayCreate(project(ProjectType.ESB), path(false, "Processes", "Order.bpm")));
        assertDoesNotThrow(() -> validator.mayCreate(project(ProjectType.ESB), path(false, "Processes", "Order.wrf")));
        assertDoesNotThrow(() -> validator.mayCreate(project(ProjectType.LEGACY_ESB), path(false, "Web", "Shop.wad")));
    }

    @Test
    void anyOtherNameIsOfTheUnknownFileType() {
        assertSame(FileType.bpm, FileType.valueOf(Paths.get("Processes/Order.bpm")));
        assertSame(FileType.unknown, FileType.valueOf(Paths.get("Processes/Order.bpm.virtual")));
        assertSame(FileType.unknown, FileType.valueOf(Paths.get("P/P.project")));
        assertSame(FileType.unknown, FileType.valueOf(Paths.get("Processes")));
        assertSame(FileType.unknown, FileType.valueOf(Paths.get("wrf")));
        assertSame(FileType.unknown, FileType.valueOf(Paths.get("/")));
    }

    @Test
    void theDescriptionFollowsItsProject() {
        ProjectDescription description = new ProjectDescription();
        assertEquals(null, description.getProjectType());
        description.setProject(new LegacyBPMProject());
        assertSame(ProjectType.LEGACY_BPM, description.getProjectType());
        description.getProjectPaths().add(new ProjectDescriptionPath("Processes\\Order.bpm"));
        assertEquals("Processes/Order.bpm", description.getProject().getPaths().get(0).getPath());
    }
}
