/*
 * Annotation with one required string element and default class-file retention.
 */
package com.qualara.vis.util;

public @interface GuardedBy {
    String value();
}
