package com.qualara.pev.schema.types;

/**
 * Data type of a variable.
 */
public enum PevDataType {
    /**
     * The four data types a variable can have.
     */
    INTEGER, DOUBLE, DATE, STRING
}
