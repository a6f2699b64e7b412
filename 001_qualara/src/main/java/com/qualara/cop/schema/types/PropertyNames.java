package com.qualara.cop.schema.types;

/**
 * The names a managed server's property may have.
 */
public enum PropertyNames { PORTNUMBER, SSL }
