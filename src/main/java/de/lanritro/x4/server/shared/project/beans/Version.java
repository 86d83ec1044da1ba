package de.lanritro.x4.server.shared.project.beans;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A product or project version of the form {@code major.minor.patch} with an optional
 * {@code -QUALIFIER}, e.g. "7.0.0" or "7.0.0-SNAPSHOT".
 *
 * Versions are ordered by major, minor and patch only. All comparisons go through
 * {@link #compareTo(Version)}, so subclasses can refine the order of equal versions.
 */
public class Version implements Comparable<Version> {

    /**
     * Everything after the first "-" is the qualifier, e.g. "7.0.0-rc-1" gives "rc-1".
     */
    private static final Pattern VERSION_PATTERN = Pattern.compile("(\\d+)\\.(\\d+)\\.(\\d+)(?:-(.+))?");

    /**
     * The version of this release, target of every update.
     */
    private static final Version CURRENT_VERSION = new Version(7, 0, 0);

    private final int major;
    private final int minor;
    private final int patch;
    private final String qualifier;

    /**
     * Parses a version string; a null string is no version at all and gives 0.0.0.
     *
     * @throws IllegalArgumentException if the string is not a version
     */
    public Version(String versionString) {
        if (versionString == null) {
            // 0.0.0 sorts below every real version.
            versionString = "0.0.0";
        }
        // Surrounding whitespace is ignored; "v7.0.0" or "7.0" is rejected.
        Matcher matcher = VERSION_PATTERN.matcher(versionString.trim());
        if (!matcher.matches()) {
            throw new IllegalArgumentException("Not a version: " + versionString);
        }
        // A number beyond int range throws NumberFormatException, itself an
        // IllegalArgumentException.
        this.major = Integer.parseInt(matcher.group(1));
        this.minor = Integer.parseInt(matcher.group(2));
        this.patch = Integer.parseInt(matcher.group(3));
        // An empty qualifier marks a release version.
        this.qualifier = matcher.group(4) == null ? "" : matcher.group(4);
    }

    public Version(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.qualifier = "";
    }

    public static Version getCurrentVersion() {
        return CURRENT_VERSION;
    }

    public String toVersionString() {
        // E.g. 7.0.0 with qualifier "SNAPSHOT" gives "7.0.0-SNAPSHOT".
        return major + "." + minor + "." + patch + (qualifier.isEmpty() ? "" : "-" + qualifier);
    }

    /**
     * @return the qualifier, e.g. "SNAPSHOT", or an empty string for a release version
     */
    public String getQualifier() {
        return qualifier;
    }

    public boolean isReleaseVersion() {
        return qualifier.isEmpty();
    }

    public boolean isNotReleaseVersion() {
        return !isReleaseVersion();
    }

    public boolean isSame(Version version) {
        // Ignores the qualifier: 7.0.0-SNAPSHOT isSame 7.0.0, though equals is false.
        return compareTo(version) == 0;
    }

    public boolean isGreaterThan(Version version) {
        return compareTo(version) > 0;
    }

    public boolean isLessThan(Version version) {
        return compareTo(version) < 0;
    }

    public boolean isLessThanOrEqual(Version version) {
        return compareTo(version) <= 0;
    }

    /**
     * Compares major, minor and patch; the qualifier is not compared.
     */
    @Override
    public int compareTo(Version version) {
        // E.g. 6.10.0 is greater than 6.9.5, since minor compares as a number.
        int compare = Integer.compare(major, version.major);
        if (compare == 0) {
            compare = Integer.compare(minor, version.minor);
        }
        if (compare == 0) {
            compare = Integer.compare(patch, version.patch);
        }
        return compare;
    }

    @Override
    public int hashCode() {
        // Includes the qualifier, matching equals rather than compareTo.
        return Objects.hash(major, minor, patch, qualifier);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Version)) {
            return false;
        }
        Version other = (Version) obj;
        // Unlike compareTo, the qualifier must match too.
        return major == other.major && minor == other.minor && patch == other.patch && qualifier.equals(other.qualifier);
    }

    @Override
    public String toString() {
        return toVersionString();
    }
}
