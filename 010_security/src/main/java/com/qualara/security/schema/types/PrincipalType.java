package com.qualara.security.schema.types;

/**
 * An enumeration type that defines the set of principal types.
 * 
 */
@Deprecated
public class PrincipalType implements java.io.Serializable {
    private final int type;

    /**
     * Holds the name that readResolve uses to find the shared constant after deserialization.
     */
    private String stringValue = null;

    private PrincipalType(int type, String val) {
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
     * Runs during class initialization; USER, GROUP and ROLE must be assigned before this is
     * called, or the table would hold null values.
     */
    private static java.util.Hashtable init() {
        java.util.Hashtable members = new java.util.Hashtable();
        members.put("user", USER);
        members.put("group", GROUP);
        members.put("role", ROLE);
        return members;
    }

    /**
     * Reserved for internal use.
     */
    private Object readResolve() {
        // Returns the shared instance, so a deserialized USER is == PrincipalType.USER.
        return valueOf(stringValue);
    }

    /**
     * The codes run 0, 1, 2 in declaration order; getType returns these values.
     */
    public static final int USER_TYPE = 0;

    public static final PrincipalType USER = new PrincipalType(USER_TYPE, "user");

    public static final int GROUP_TYPE = 1;

    public static final PrincipalType GROUP = new PrincipalType(GROUP_TYPE, "group");

    public static final int ROLE_TYPE = 2;

    public static final PrincipalType ROLE = new PrincipalType(ROLE_TYPE, "role");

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
     * @return com.qualara.security.schema.types.PrincipalType
     */
    static public PrincipalType valueOf(String string) {
        Object obj = null;

        // Hashtable does not accept null keys, so null is checked before the lookup and falls
        // through to the exception.
        if (string != null)
            obj = _memberTable.get(string);

        if (obj != null) {
            return (PrincipalType) obj;
        } else {
            // Unknown, null or wrongly cased names, such as "User", all throw here.
            String err = string + " is not a valid PrincipalType";
            throw new IllegalArgumentException(err);
        }
    }

}
