package com.qualara.vis.util;

/**
 * How one side of a table cell's border is drawn.
 */
public enum BorderDrawMethod {
    /**
     * NORMAL and SOLID are both drawn with the given stroke.
     */
    NONE, NORMAL, SOLID, DASHED, DOUBLE, THICK, THIN
}
