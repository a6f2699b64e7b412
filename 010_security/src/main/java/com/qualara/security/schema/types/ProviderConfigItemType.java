package com.qualara.security.schema.types;

/**
 * An enumeration type that defines the set of configuration item types for 
 * a provider item.
 * 
 */
@Deprecated
public class ProviderConfigItemType implements java.io.Serializable {
    private final int type;

    /**
     * The name used in the lookup table; toString returns it and readResolve resolves by it.
     */
    private String stringValue = null;

    private ProviderConfigItemType(int type, String val) {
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
     * Four entries built during class initialization; it depends on TEXT, PASSWORD, CHECKBOX and
     * LIST already being assigned.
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
        // Keeps constants unique across serialization; a stream that holds a name not in the table
        // makes this throw IllegalArgumentException.
        return valueOf(stringValue);
    }

    /**
     * The codes are 0 to 3 in declaration order: TEXT 0, PASSWORD 1, CHECKBOX 2, LIST 3.
     */
    public static final int TEXT_TYPE = 0;

    public static final ProviderConfigItemType TEXT = new ProviderConfigItemType(TEXT_TYPE,
            "text");

    public static final int PASSWORD_TYPE = 1;

    public static final ProviderConfigItemType PASSWORD = new ProviderConfigItemType(PASSWORD_TYPE,
            "password");

    public static final int CHECKBOX_TYPE = 2;

    public static final ProviderConfigItemType CHECKBOX = new ProviderConfigItemType(
            CHECKBOX_TYPE, "checkbox");

    public static final int LIST_TYPE = 3;

    public static final ProviderConfigItemType LIST = new ProviderConfigItemType(LIST_TYPE, "list");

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
     * @return com.qualara.security.schema.types.ProviderConfigItemType
     */
    static public ProviderConfigItemType valueOf(String string) {
        Object obj = null;

        // Null skips the lookup, because Hashtable.get throws NullPointerException on a null key.
        if (string != null)
            obj = _memberTable.get(string);

        if (obj != null) {
            return (ProviderConfigItemType) obj;
        } else {
            // Covers both null and unknown names; the lookup is exact and case-sensitive.
            String err = string + " is not a valid ProviderConfigItemType";
            throw new IllegalArgumentException(err);
        }
    }

}
