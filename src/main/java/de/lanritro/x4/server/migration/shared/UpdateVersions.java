/*
 * Container annotation that lets UpdateVersion appear more than once on one class.
 */
package de.lanritro.x4.server.migration.shared;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The language requires a container's retention and targets to be compatible with the repeated
 * annotation's, so these match UpdateVersion.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface UpdateVersions {
	
	/**
	 * Holds the repeated entries; getAnnotationsByType on UpdateVersion unwraps this array.
	 */
	UpdateVersion[] value();

}
