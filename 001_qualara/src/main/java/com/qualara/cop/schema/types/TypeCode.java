package com.qualara.cop.schema.types;

/**
 * The type of a property value.
 */
public enum TypeCode { LONG, BOOLEAN }
