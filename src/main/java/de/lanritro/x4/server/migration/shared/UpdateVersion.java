package de.lanritro.x4.server.migration.shared;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Repeatable, so one update class can be registered for several versions; repeated uses are
 * wrapped in UpdateVersions.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Repeatable(UpdateVersions.class)
public @interface UpdateVersion {

    /**
     * The epoch default marks an update that has no explicit timestamp.
     */
    String DEFAULT_UPDATE_TIMESTAMP = "1970-01-01T00:00:00Z";

    /**
     * @return major version
     */
    int majorVersion();

    /**
     * @return minor version
     */
    int minorVersion() default 0;

    /**
     * @return patch version
     */
    int patchVersion() default 0;

    /**
     * Order to sort update for the same version
     *
     * @return positive numbers
     */
    int updateOrder() default 0;

    /**
     * Timestamp of update run in ISO-8601 format.
     *
     * @return an ISO-8601 UTC timestamp
     */
    String timestamp() default DEFAULT_UPDATE_TIMESTAMP;
}
