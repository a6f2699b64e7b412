package com.qualara.vis.model.algebra;

/**
 * What a dimension of a table is used for.
 */
public enum Purpose {
    /** a position along a coordinate */
    COORDINATE,
    /** it splits the graph into facets (panels) */
    FACET,
    /** it selects a layer */
    LAYER,
    /** its value shades an aesthetic (color, size, ...) */
    SHADER_AESTHETIC,
    /** its categories split the element into groups with their own aesthetic */
    SPLITTER_AESTHETIC,
    /** it is input of the statistic only */
    STATISTIC,
    /** it weighs the cases */
    WEIGHT
}
