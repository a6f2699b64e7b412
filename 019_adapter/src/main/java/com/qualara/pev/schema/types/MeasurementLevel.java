package com.qualara.pev.schema.types;

/**
 * Measurement level of a variable.
 */
public enum MeasurementLevel {
    /**
     * Three levels; a variable carries at most one.
     */
    NOMINAL, ORDINAL, SCALE
}
