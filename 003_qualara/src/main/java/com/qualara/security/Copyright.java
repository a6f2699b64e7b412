/*
 * Type-level annotation carrying one string, recorded in class files but not readable by
 * reflection at run time.
 */
package com.qualara.security;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value=ElementType.TYPE)
@Retention(value=RetentionPolicy.CLASS)
public @interface Copyright
{
	String value();
}
