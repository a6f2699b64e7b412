package com.qualara.security.schema.types;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Java class for SSOProviderConfigItemType. The following schema fragment
 * specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="SSOProviderConfigItemType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="text"/>
 *     &lt;enumeration value="password"/>
 *     &lt;enumeration value="checkbox"/>
 *     &lt;enumeration value="list"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */

public enum SSOProviderConfigItemType {

    /**
     * The literals match ProviderConfigItemType one for one. A literal added to only one of the
     * two breaks round trips between them.
     */
    TEXT("text"), PASSWORD("password"), CHECKBOX("checkbox"), LIST("list");

    private final String value;

    private SSOProviderConfigItemType(String v) {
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

    public static SSOProviderConfigItemType fromValue(String v) {
        // Unknown or null input throws IllegalArgumentException, with the rejected value as its
        // message.
        SSOProviderConfigItemType c = enumConstants.get(v);
        if (c != null)
            return c;
        else
            throw new IllegalArgumentException(v);
    }

    private static final Map<String, SSOProviderConfigItemType> enumConstants = new HashMap<String, SSOProviderConfigItemType>();
    static {
        for (SSOProviderConfigItemType c : EnumSet.allOf(SSOProviderConfigItemType.class)) {
            // If two constants ever shared a literal, this put would silently keep the later one
            // and fromValue could not return the earlier one.
            enumConstants.put(c.value, c);
        }
    }
}
