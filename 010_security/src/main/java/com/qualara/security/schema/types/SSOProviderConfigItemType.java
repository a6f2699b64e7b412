package com.qualara.security.schema.types;

/**
 * An enumeration type that defines the set of configuration item types for 
 * single sign-on provider items.
 * 
 */
@Deprecated
public class SSOProviderConfigItemType implements java.io.Serializable {
    private final int type;

    /**
     * The name of the constant; readResolve maps it back to the shared instance.
     */
    private String stringValue = null;

    private SSOProviderConfigItemType(int type, String val) {
        this.type = type;
        this.stringValue = val;
    }

    /**
     * Returns an enumeration of the types of the enumerated type.
     * 
     * @return java.util.Enumeration
     */
    static public java.util.Enumeration enumerate() {
        return _memberTable.elements();
    }

    /**
     * Returns the type in the enumerated type of this object.
     * 
     * @return int
     */
    public int getType() {
        return type;
    }

    /**
     * Holds the same four names as ProviderConfigItemType, but the constants are a separate type
     * and never equal to those.
     */
    private static java.util.Hashtable init() {
        java.util.Hashtable members = new java.util.Hashtable();
        members.put("text", TEXT);
        members.put("password", PASSWORD);
        members.put("checkbox", CHECKBOX);
        members.put("list", LIST);
        return members;
    }

    /**
     * Reserved for internal use.
     */
    private Object readResolve() {
        // Deserialization returns the existing constant, so == comparisons still hold for SSO item
        // types.
        return valueOf(stringValue);
    }

    /**
     * The codes are 0 to 3: TEXT 0, PASSWORD 1, CHECKBOX 2, LIST 3.
     */
    public static final int TEXT_TYPE = 0;

    public static final SSOProviderConfigItemType TEXT = new SSOProviderConfigItemType(TEXT_TYPE,
            "text");

    public static final int PASSWORD_TYPE = 1;

    public static final SSOProviderConfigItemType PASSWORD = new SSOProviderConfigItemType(
            PASSWORD_TYPE, "password");

    public static final int CHECKBOX_TYPE = 2;

    public static final SSOProviderConfigItemType CHECKBOX = new SSOProviderConfigItemType(
            CHECKBOX_TYPE, "checkbox");

    public static final int LIST_TYPE = 3;

    public static final SSOProviderConfigItemType LIST = new SSOProviderConfigItemType(LIST_TYPE,
            "list");

    // Must be initialized after the constants above so init() sees them.
    private static java.util.Hashtable _memberTable = init();

    public String toString() {
        return stringValue;
    }

    /**
     * Returns an enumerated type associated with the name specified.
     * 
     * @param string
     *            A string that names a type in the enumerated type.
     * @return com.qualara.security.schema.types.SSOProviderConfigItemType
     */
    static public SSOProviderConfigItemType valueOf(String string) {
        Object obj = null;

        // Null is guarded because Hashtable rejects null keys.
        if (string != null)
            obj = _memberTable.get(string);

        if (obj != null) {
            return (SSOProviderConfigItemType) obj;
        } else {
            // A null or unknown name, such as "Text", throws here instead of returning null.
            String err = string + " is not a valid SSOProviderConfigItemType";
            throw new IllegalArgumentException(err);
        }
    }

}
