package com.qualara.vis.model.scales;

/**
 * What a scale does with a value outside its range: FILTERED gives NaN (the value is not drawn),
 * EXTENDED maps it beyond 0..1 along the same line.
 */
public enum OutOfRangePolicy {
    /**
     * The value is kept, so the result can fall below 0 or above 1.
     */
    EXTENDED,
    FILTERED
}
