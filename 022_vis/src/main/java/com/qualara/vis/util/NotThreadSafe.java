package com.qualara.vis.util;

/**
 * Documents that a type is generally not thread-safe and must be controlled with external synchronization.
 * <p/>
 * Methods in this class are neither synchronized nor thread-safe.
 */
public @interface NotThreadSafe {
}
