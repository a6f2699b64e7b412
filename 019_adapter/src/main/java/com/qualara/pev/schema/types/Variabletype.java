package com.qualara.pev.schema.types;

/**
 * Kind of a variable entry: a simple variable, a variable group or a multiple response set.
 */
public enum Variabletype {
    /**
     * The last two mirror MultipleResponseSetType by name.
     */
    SIMPLE_VARIABLE, GROUP, MULTIPLE_CATEGORY, MULTIPLE_DICHOTOMY
}
