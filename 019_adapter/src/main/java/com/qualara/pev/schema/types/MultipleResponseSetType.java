package com.qualara.pev.schema.types;

/**
 * Kind of a multiple response set.
 */
public enum MultipleResponseSetType {
    /**
     * Same names as the set kinds of Variabletype.
     */
    MULTIPLE_CATEGORY, MULTIPLE_DICHOTOMY
}
