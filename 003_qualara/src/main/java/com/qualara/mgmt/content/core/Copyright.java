package com.qualara.mgmt.content.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Copyright statement of a content-management class.
 */
@Target(value = ElementType.TYPE)
@Retention(value = RetentionPolicy.CLASS)
public @interface Copyright {
    /**
     * CLASS retention keeps the annotation in class files, but it cannot be read through
     * reflection at run time.
     */
    String value();
}
