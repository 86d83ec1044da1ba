/*
 * Declares a runtime type annotation that attaches a message text to an update class.
 */
package de.lanritro.x4.server.migration.shared;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime retention keeps the text readable by reflection on the annotated class.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface UpdateMessage {

    /**
     * @return message to be shown
     */
    String value();
}
