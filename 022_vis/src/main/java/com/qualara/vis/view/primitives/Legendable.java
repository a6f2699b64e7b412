package com.qualara.vis.view.primitives;

/**
 * Something a legend shows an entry for (an element or a guide).
 */
public interface Legendable {

    /** @return whether its legend symbol is filled, not just stroked */
    boolean isFillable();
}
