package de.lanritro.x4.server.migration.x4db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateConfiguration;
import de.lanritro.x4.server.migration.x4db.Migration.PotentialSnapshotVersion;
import de.lanritro.x4.server.shared.project.beans.Version;

import java.nio.file.Paths;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * Versions order on major, minor and patch; snapshots of the same version order on their timestamps, so a
 * snapshot project gets only the steps of its version from its timestamp on.
 */
class VersionTest {

    @Test
    void versionsAreOrderedByMajorMinorAndPatch() {
        assertTrue(new Version("6.10.0").isGreaterThan(new Version("6.9.9")));
        assertTrue(new Version(5, 8, 2).isLessThan(new Version("6.0.0")));
        assertTrue(new Version("7.0.0").isLessThanOrEqual(Version.getCurrentVersion()));
        assertTrue(new Version("7.0.0-SNAPSHOT").isSame(new Version(7, 0, 0)));
        assertFalse(new Version("7.0.0-SNAPSHOT").equals(new Version(7, 0, 0)));
    }

    @Test
    void theQualifierTellsASnapshotFromARelease() {
        Version snapshot = new Version("7.0.0-SNAPSHOT");
        assertEquals("SNAPSHOT", snapshot.getQualifier());
        assertTrue(snapshot.isNotReleaseVersion());
        assertEquals("7.0.0-SNAPSHOT", snapshot.toVersionString());
        assertEquals("", new Version("6.3.2").getQualifier());
        assertTrue(new Version("6.3.2").isReleaseVersion());
        assertEquals(new Version(0, 0, 0), new Version((String) null));
        assertThrows(IllegalArgumentException.class, () -> new Version("6.3"));
    }

    @Test
    void snapshotsOfTheSameVersionAreOrderedByTimestamp() {
        PotentialSnapshotVersion project = new PotentialSnapshotVersion("7.0.0-SNAPSHOT", "2021-05-05T00:00:00Z");
        PotentialSnapshotVersion newerStep = new PotentialSnapshotVersion(7, 0, 0, "2021-05-26T00:00:00Z");
        PotentialSnapshotVersion olderStep = new PotentialSnapshotVersion(7, 0, 0, "2021-01-09T00:00:00Z");

        assertTrue(newerStep.isGreaterThan(project));
        assertTrue(olderStep.isLessThan(project));
        assertTrue(new PotentialSnapshotVersion(7, 0, 0, "2021-05-05T00:00:00Z").isSame(project));
        // against a release the timestamp does not count
        assertTrue(newerStep.isSame(new PotentialSnapshotVersion("7.0.0", "2020-01-01T00:00:00Z")));
    }

    @Test
    void aSnapshotProjectGetsTheStepsOfItsVersionFromItsTimestampOn() {
        X4ProjectMigration migration = new X4ProjectMigration(
                new UpdateConfiguration.Builder(Paths.get("."), Version.getCurrentVersion()).build());
        // a path of repository and project alone lies in the current directory
        ProjectUpdateConfiguration project = ProjectUpdateConfiguration.builder().withProjectPath(Paths.get("repo/P")).build();

        List<String> steps = migration.getRelevantUpdateSteps(project,
                new PotentialSnapshotVersion("7.0.0-SNAPSHOT", "2021-05-05T00:00:00Z")).stream()
                .map(e -> e.getClass().getSimpleName()).collect(Collectors.toList());

        // both steps of order 0 first, in any order, then order 980 and 997
        assertEquals(Set.of("UpdateSetMetadataOperationOnPDFMetadataAdapter", "AddDomainModelFolderToBpmProject"),
                Set.copyOf(steps.subList(0, 2)));
        assertEquals(List.of("WebAppCreateConfigurationFile", "RemoveFlowLayoutColumns"), steps.subList(2, steps.size()));
    }
}
