package com.qualara.security.schema.types;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Java class for ImportPrincipalsModeType. The following schema fragment
 * specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="ImportPrincipalsModeType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="update"/>
 *     &lt;enumeration value="replace"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */

public enum ImportPrincipalsModeType {

    /**
     * Each string is the literal from the schema, and fromValue matches it exactly, so "Update" or
     * " update" is rejected. The literals must stay distinct, because the map built below keeps
     * only the last constant stored for each string.
     */
    UPDATE("update"), REPLACE("replace");

    private final String value;

    private ImportPrincipalsModeType(String v) {
        value = v;
    }

    /**
     * Returns the schema literal rather than the constant name. String concatenation therefore
     * yields "replace", not "REPLACE", and valueOf(toString()) throws.
     */
    @Override
    public String toString() {
        return value;
    }

    public void setValue(String value) {
    }

    public String value() {
        return value;
    }

    public static ImportPrincipalsModeType fromValue(String v) {
        // A null or unknown argument finds no entry and ends in IllegalArgumentException carrying
        // that argument as the message, never a null return.
        ImportPrincipalsModeType c = enumConstants.get(v);
        if (c != null)
            return c;
        else
            throw new IllegalArgumentException(v);
    }

    /**
     * This field must stay above the static block. Enum constants are created before the other
     * static initializers, which then run in textual order, so the map has to exist before the
     * loop fills it.
     */
    private static final Map<String, ImportPrincipalsModeType> enumConstants = new HashMap<String, ImportPrincipalsModeType>();
    static {
        for (ImportPrincipalsModeType c : EnumSet.allOf(ImportPrincipalsModeType.class))
            enumConstants.put(c.value, c);
    }
}
