package com.qualara.security.schema.types;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Java class for PrincipalType.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained
 * within this class.
 * 
 * <pre>
 * &lt;simpleType name="PrincipalType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="user"/>
 *     &lt;enumeration value="group"/>
 *     &lt;enumeration value="role"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */

public enum PrincipalType {

    /**
     * The literals are lowercase. fromValue("USER") throws, while valueOf("USER") returns the
     * constant, so the two lookups are not interchangeable.
     */
    USER("user"), GROUP("group"), ROLE("role");

    private final String value;

    private PrincipalType(String v) {
        value = v;
    }

    @Override
    public String toString() {
        return value;
    }

    public void setValue(String value) {
    }

    public String value() {
        return value;
    }

    public static PrincipalType fromValue(String v) {
        // Matching is exact and case-sensitive. Null or any string outside the three literals
        // throws IllegalArgumentException instead of returning null.
        PrincipalType c = enumConstants.get(v);
        if (c != null)
            return c;
        else
            throw new IllegalArgumentException(v);
    }

    private static final Map<String, PrincipalType> enumConstants = new HashMap<String, PrincipalType>();
    static {
        // EnumSet.allOf walks every constant in declaration order, so a constant added above is
        // found by fromValue with no change here.
        for (PrincipalType c : EnumSet.allOf(PrincipalType.class))
            enumConstants.put(c.value, c);
    }
}
