/*
 * Stand-in for xUtils 3's org.xutils.db.annotation.Column (xUtils is not served here): marks a
 * field that is stored in a table column.
 */
package org.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {

    String name();

    /**
     * The table's key; the database numbers new rows itself.
     */
    boolean isId() default false;

    /**
     * Extra column constraint written after the type, e.g. "UNIQUE".
     */
    String property() default "";
}
