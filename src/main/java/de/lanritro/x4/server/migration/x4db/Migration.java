/*
 * Finds update steps by scanning the classpath, then picks and orders the ones still needed. The
 * constructor scans "de.lanritro" classes for four update annotations and turns each class the
 * subclass's filter accepts into an UpdateSupplier. The getters split the suppliers into regular,
 * versioned config-file, any-version config-file and installation steps, and instantiate them for
 * a configuration. For the versioned kinds they keep only steps with an UpdateVersion above the
 * current version and sort them by that version, then by update order.
 */
package de.lanritro.x4.server.migration.x4db;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Strings;

import de.lanritro.x4.server.migration.shared.UpdateConfigFile;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdatePostProcessing;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.shared.UpdateVersions;
import de.lanritro.x4.server.shared.project.beans.Version;

import io.github.classgraph.ClassGraph;
import io.github.classgraph.ClassInfo;
import io.github.classgraph.ScanResult;

import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;

public abstract class Migration<T, C> {

    /**
     * A class carrying several of the scanned annotations is turned into a supplier once per
     * annotation. Whether those copies merge in the set depends on UpdateSupplier's equality.
     */
    protected final Set<UpdateSupplier<T, C>> projectUpdateSuppliers;

    protected Migration() {
        // The scan covers only "de.lanritro" packages and is closed right after the suppliers
        // are built.
        try (ScanResult scanResult = new ClassGraph()
                .acceptPackages("de.lanritro")
                .enableAllInfo()
                .scan();) {
            projectUpdateSuppliers = findProjectUpdates(scanResult);
        }
    }

    /**
     * Takes the lowest of the step's UpdateVersion annotations that checkUpdateVersion accepts,
     * ordered by major, minor, patch and update order. The result is empty when none applies.
     */
    protected Optional<UpdateVersion> findFirstRelevantUpdateVersion(T update, Version currentVersion) {
        return getUpdateVersions(update)
                .stream()
                .filter(e -> checkUpdateVersion(e, currentVersion))
                .sorted(this::compareVersion)
                .findFirst();
    }

    protected boolean checkUpdateVersion(UpdateVersion updateVersion, Version currentVersion) {
        Version updateStepVersion = new PotentialSnapshotVersion(updateVersion.majorVersion(),
                updateVersion.minorVersion(),
                updateVersion.patchVersion(),
                updateVersion.timestamp());

        // A step at exactly the current version is kept only when the current version is not a
        // release. With 2.3.0 released, a 2.3.0 step is skipped, but for a 2.3.0 snapshot it is
        // kept.
        return updateStepVersion.isGreaterThan(currentVersion)
                || (currentVersion.isNotReleaseVersion() && updateStepVersion.isSame(currentVersion));
    }

    protected int compareVersion(T o1, T o2, Version currentVersion) {
        UpdateVersion version1 = findFirstRelevantUpdateVersion(o1, currentVersion)
                .orElseThrow(this::throwUpdateVersionHasToBePresent);
        UpdateVersion version2 = findFirstRelevantUpdateVersion(o2, currentVersion)
                .orElseThrow(this::throwUpdateVersionHasToBePresent);
        return compareVersion(version1, version2);
    }

    protected List<T> getRelevantUpdateSteps(C configuration, Version currentVersion) {
        return getRelevantUpdateSteps(getRelevantUpdates(configuration), currentVersion);
    }


    private List<T> getRelevantUpdates(C configuration) {
        // Config-file and installation suppliers are left out. Every kept supplier is instantiated
        // with the configuration before any version check.
        return projectUpdateSuppliers.stream().filter(e -> !e.isConfigFiles() && !e.isUpdateInstallation())
                .map(e -> e.get(configuration)).collect(Collectors.toList());
    }

    protected List<T> getUpdateStepsForConfigFilesAnyVersion(C configuration) {
        // Unlike the other config-file steps, these are returned regardless of version, unsorted
        // and without isRelevantForUpdate.
        return projectUpdateSuppliers.stream()
                .filter(e -> e.isConfigFiles() && e.isUpdateAnyVersion())
                .map(e -> e.get(configuration)).collect(Collectors.toList());
    }

    protected List<T> getStepsForUpdateInstallation(C configuration) {
        // Installation steps are returned without filtering, in the set's iteration order.
        return projectUpdateSuppliers.stream()
                .filter(UpdateSupplier::isUpdateInstallation)
                .map(e -> e.get(configuration)).collect(Collectors.toList());
    }

    protected List<T> getRelevantUpdateStepsConfigFiles(C configuration, Version currentVersion) {
        List<T> projectUpdates = projectUpdateSuppliers.stream()
                .filter(e -> e.isConfigFiles() && !e.isUpdateAnyVersion())
                .map(e -> e.get(configuration)).collect(Collectors.toList());
        return getRelevantUpdateSteps(projectUpdates, currentVersion);
    }

    @VisibleForTesting
    List<T> getRelevantUpdateSteps(List<T> projectUpdates, Version currentVersion) {
        return projectUpdates.stream()
                .filter(e -> isRelevantForUpdate(e, currentVersion))
                .sorted((a, b) -> compareVersion(a, b, currentVersion))
                .collect(Collectors.toList());
    }

    private boolean isRelevantForUpdate(T update, Version currentVersion) {
        // A step needs both a version newer than the current one and the subclass's own approval.
        return findFirstRelevantUpdateVersion(update, currentVersion).isPresent()
                && isRelevantForUpdate(update);
    }

    protected abstract boolean isRelevantForUpdate(T update);

    private Set<UpdateSupplier<T, C>> findProjectUpdates(ScanResult scanResult) {
        Set<UpdateSupplier<T, C>> result = new HashSet<>();
        result.addAll(getProjectUpdatesWithAnnotation(scanResult, UpdateVersions.class));
        result.addAll(getProjectUpdatesWithAnnotation(scanResult, UpdateVersion.class));
        result.addAll(getProjectUpdatesWithAnnotation(scanResult, UpdatePostProcessing.class));
        result.addAll(getProjectUpdatesWithAnnotation(scanResult, UpdateConfigFile.class));
        return result;
    }

    protected abstract boolean filter(ClassInfo classInfo);

    protected abstract UpdateSupplier<T, C> create(ClassInfo classInfo);

    private List<UpdateSupplier<T, C>> getProjectUpdatesWithAnnotation(ScanResult scanResult, Class<?> annotation) {
        // ClassGraph looks up classes by annotation name. filter drops the ones the subclass does
        // not handle, and create wraps each remaining class.
        return scanResult.getClassesWithAnnotation(annotation.getCanonicalName())
                .stream()
                .filter(this::filter)
                .map(this::create)
                .collect(Collectors.toList());
    }

    /**
     * Compares field by field, and the first difference decides. For example, 2.1.5 sorts before
     * 2.2.0, and of two 2.1.0 steps, update order 1 comes before 2. Timestamps play no part here.
     */
    private int compareVersion(UpdateVersion version1, UpdateVersion version2) {
        int majorCompare = Integer.compare(version1.majorVersion(), version2.majorVersion());
        if (majorCompare == 0) {
            int minorCompare = Integer.compare(version1.minorVersion(), version2.minorVersion());
            if (minorCompare == 0) {
                int patchCompare = Integer.compare(version1.patchVersion(), version2.patchVersion());
                if (patchCompare == 0) {
                    return Integer.compare(version1.updateOrder(), version2.updateOrder());
                }
                return patchCompare;
            }
            return minorCompare;
        }
        return majorCompare;
    }

    protected void writeMessageIfPresent(final T o, final Logger logger) {
        // An annotation with an empty value logs nothing, the same as having no annotation.
        final String message = o.getClass().isAnnotationPresent(UpdateMessage.class) ? o.getClass().getAnnotation(UpdateMessage.class).value()
            : "";
        if (!Strings.isNullOrEmpty(message)) {
            logger.info(message);
        }
    }

    protected List<UpdateVersion> getUpdateVersions(T o) {
        // A class with no UpdateVersion yields an empty list, so findFirstRelevantUpdateVersion is
        // empty and the step is never relevant.
        return Arrays.asList(o.getClass().getAnnotationsByType(UpdateVersion.class));
    }

    private IllegalStateException throwUpdateVersionHasToBePresent() {
        return new IllegalStateException("UpdateVersion has to present at this point!");
    }

    /**
     * A Version that also carries an update timestamp. A null or empty timestamp becomes the
     * default parsed from UpdateVersion.DEFAULT_UPDATE_TIMESTAMP, so the field is never null after
     * construction.
     */
    protected static class PotentialSnapshotVersion extends Version {

        private static final ZonedDateTime DEFAULT = ZonedDateTime.parse(UpdateVersion.DEFAULT_UPDATE_TIMESTAMP);

        private ZonedDateTime timestamp;

        public PotentialSnapshotVersion(String versionString, String timestamp) {
            super(versionString);
            this.timestamp = parse(timestamp);
        }

        public PotentialSnapshotVersion(int major, int minor, int patch, String timestamp) {
            super(major, minor, patch);
            this.timestamp = parse(timestamp);
        }

        /**
         * equals and hashCode both add the timestamp to Version's own fields, so equal version
         * numbers with different timestamps are unequal.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = super.hashCode();
            result = prime * result + ((timestamp == null) ? 0 : timestamp.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!super.equals(obj)) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            PotentialSnapshotVersion other = (PotentialSnapshotVersion) obj;
            if (timestamp == null) {
                if (other.timestamp != null) {
                    return false;
                }
            } else if (!timestamp.equals(other.timestamp)) {
                return false;
            }
            return true;
        }

        @Override
        public int compareTo(Version version) {
            // The timestamp only breaks a tie, and only when the other side is a non-release
            // PotentialSnapshotVersion; then the later timestamp sorts after the earlier one.
            // Against a plain Version or a release, Version's own result stands.
            int compare = super.compareTo(version);
            if (!version.isReleaseVersion() && compare == 0 && version instanceof PotentialSnapshotVersion) {
                PotentialSnapshotVersion castedVersion = (PotentialSnapshotVersion) version;
                return this.timestamp.compareTo(castedVersion.timestamp);
            }
            return compare;
        }

        private ZonedDateTime parse(String timestamp) {
            // A non-empty string that is not a valid zoned date-time makes ZonedDateTime.parse
            // throw, so the constructor throws too.
            return Strings.isNullOrEmpty(timestamp) ? DEFAULT : ZonedDateTime.parse(timestamp);
        }
    }
}
