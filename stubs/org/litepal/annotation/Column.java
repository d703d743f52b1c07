// Stand-in for the LitePal library's Column annotation, not served here: marks a model field's
// column constraints (UNIQUE / NOT NULL) for the small ORM in org.litepal.
package org.litepal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This lacks the defaultValue and ignore attributes of LitePal's Column.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    /** Adds a UNIQUE constraint to the column. */
    boolean unique() default false;

    /** When false the column is NOT NULL. */
    boolean nullable() default true;
}
