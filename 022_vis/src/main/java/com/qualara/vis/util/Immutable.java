/*
 * Element-free marker annotation, kept in class files but not at runtime.
 */
package com.qualara.vis.util;

public @interface Immutable {
}
