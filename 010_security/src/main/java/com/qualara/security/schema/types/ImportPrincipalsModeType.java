package com.qualara.security.schema.types;

/**
 * An enumeration type that defines the set of import principals 
 * mode-type values.
 * 
 */
@Deprecated
public class ImportPrincipalsModeType implements java.io.Serializable {
    /**
     * Numeric code of the constant; it matches the *_TYPE field used to build it.
     */
    private final int type;

    /**
     * The name is kept because readResolve looks the constant up by it after deserialization.
     */
    private String stringValue = null;

    private ImportPrincipalsModeType(int type, String val) {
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
     * Maps each name to its constant for valueOf and enumerate; it runs during class
     * initialization, so every constant it reads must already be assigned.
     */
    private static java.util.Hashtable init() {
        java.util.Hashtable members = new java.util.Hashtable();
        members.put("update", UPDATE);
        members.put("replace", REPLACE);
        return members;
    }

    /**
     * Reserved for internal use.
     */
    private Object readResolve() {
        // Swaps a deserialized copy for the shared constant, so identity comparison (==) with
        // UPDATE or REPLACE keeps working.
        return valueOf(stringValue);
    }

    public static final int UPDATE_TYPE = 0;

    public static final ImportPrincipalsModeType UPDATE = new ImportPrincipalsModeType(UPDATE_TYPE,
            "update");

    public static final int REPLACE_TYPE = 1;

    public static final ImportPrincipalsModeType REPLACE = new ImportPrincipalsModeType(REPLACE_TYPE,
            "replace");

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
     * @return com.qualara.security.schema.types.ImportPrincipalsModeType
     */
    static public ImportPrincipalsModeType valueOf(String string) {
        // Lookup is case-sensitive: "update" matches and "Update" does not.
        Object obj = null;

        if (string != null)
            obj = _memberTable.get(string);

        if (obj != null) {
            return (ImportPrincipalsModeType) obj;
        } else {
            // A null argument also ends up here, giving the message "null is not a valid
            // ImportPrincipalsModeType".
            String err = string + " is not a valid ImportPrincipalsModeType";
            throw new IllegalArgumentException(err);
        }
    }

}
