/*
 * Type-level annotation carrying one string value, kept in class files but not readable through
 * runtime reflection.
 */
package com.qualara.axis;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value=RetentionPolicy.CLASS)
@Target(value=ElementType.TYPE)
public @interface Copyright  {
    String value();
}
