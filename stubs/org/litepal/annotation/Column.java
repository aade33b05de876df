/*
 * Stand-in for LitePal's org.litepal.annotation.Column (LitePal is not served): marks a model field
 * whose column gets a constraint when the table is made. Only `unique` is used by this project.
 */
package org.litepal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

    /**
     * The column rejects a second row with the same value.
     */
    boolean unique() default false;
}
