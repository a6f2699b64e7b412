/*
 * Marker annotation with no members, placed on TextContext in this package.
 */
package com.qualara.vis.util;

public @interface ThreadSafe
{
}
