package com.qualara.vis.graphboard.vismodel;

/**
 * What a palette change applies to: every item of the selected element, or the selected item only.
 */
public enum ElementSelectionLevel {
    /**
     * The level the model starts with.
     */
    ALL,
    INDIVIDUAL
}
