package com.qualara.security.provider.siteminder.xml.types;

/**
 * Class UiFieldsUiModeType.
 */
public class UiFieldsUiModeType implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * The constant type value for "edit"
     */
    public static final int EDIT_TYPE = 0;

    /**
     * The instance of the <literal>edit</literal> type.
     */
    public static final com.qualara.security.provider.siteminder.xml.types.UiFieldsUiModeType EDIT = new com.qualara.security.provider.siteminder.xml.types.UiFieldsUiModeType(EDIT_TYPE, "edit");

    /**
     * The constant type value for "view"
     */
    public static final int VIEW_TYPE = 1;

    /**
     * The instance of the <literal>view</literal> type.
     */
    public static final com.qualara.security.provider.siteminder.xml.types.UiFieldsUiModeType VIEW = new com.qualara.security.provider.siteminder.xml.types.UiFieldsUiModeType(VIEW_TYPE, "view");

    /**
     * The constant type value for "manual"
     */
    public static final int MANUAL_TYPE = 2;

    /**
     * The instance of the <literal>manual</literal> type.
     */
    public static final com.qualara.security.provider.siteminder.xml.types.UiFieldsUiModeType MANUAL = new com.qualara.security.provider.siteminder.xml.types.UiFieldsUiModeType(MANUAL_TYPE, "manual");

    /**
     * Must be declared after EDIT, VIEW and MANUAL: static initializers run in textual order, and
     * init would otherwise store null values.
     */
    private static java.util.Hashtable _memberTable = init();

    private final int type;

      //----------------/
     //- Constructors -/
    //----------------/

    private UiFieldsUiModeType(int type, java.lang.String stringValue) {
        // Numeric code used by getType: 0 edit, 1 view, 2 manual.
        this.type = type;
        this.stringValue = stringValue;
    } //-- com.qualara.security.provider.siteminder.xml.types.UiFieldsUiModeType(int, java.lang.String)


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method enumerate.
     * 
     * Returns an enumeration of all possible instances of
     * UiFieldsUiModeType
     * 
     * @return an Enumeration over all possible instances of
     * UiFieldsUiModeType
     */
    public static java.util.Enumeration enumerate(
    ) {
        // Hashtable enumeration order is unspecified, so callers must not rely on declaration
        // order.
        return _memberTable.elements();
    }

    /**
     * Method getType.
     * 
     * Returns the type of this UiFieldsUiModeType
     * 
     * @return the type of this UiFieldsUiModeType
     */
    public int getType(
    ) {
        return this.type;
    }

    /**
     * Method init.
     * 
     * @return the initialized Hashtable for the member table
     */
    private static java.util.Hashtable init(
    ) {
        java.util.Hashtable members = new java.util.Hashtable();
        // Keys are the exact lowercase XML strings; lookup in valueOf is case-sensitive, so "Edit"
        // is rejected.
        members.put("edit", EDIT);
        members.put("view", VIEW);
        members.put("manual", MANUAL);
        return members;
    }

    // -------------------------------/
    //- Methods from java.lang.Object -/
    // -------------------------------/
    /**
    * Method readResolve.
    * 
    * will be called during deserialization to replace the
    * deserialized object with the correct constant instance.
    * <br/>
    * Note that this method is private, thus, cannot be final
    * (see Java Language Specification 8.4.3.1).
    * 
    * 
    * 
    * @return the constant instance matching this deserialized object
    */
    private java.lang.Object readResolve(
    ) {
        // Maps a deserialized copy back to the shared constant so identity comparison with EDIT,
        // VIEW or MANUAL keeps working.
        return valueOf(this.stringValue);
    }

    //-----------/
    //- Fields -/
    //-----------/
    private java.lang.String stringValue = null;

        /**
         * Method toString.
         * 
         * Returns the String representation of this UiFieldsUiModeType
         * 
         * @return the String representation of this UiFieldsUiModeType
         */
        public java.lang.String toString(
        ) {
            return this.stringValue;
        }

    /**
     * Method valueOf.
     * 
     * Returns a new UiFieldsUiModeType based on the given String
     * value.
     * 
     * @param string
     * @return the UiFieldsUiModeType value of parameter 'string'
     */
    public static com.qualara.security.provider.siteminder.xml.types.UiFieldsUiModeType valueOf(
            java.lang.String string) {
        java.lang.Object obj = null;
        // A null argument skips the lookup and falls into the error below instead of causing a
        // Hashtable NullPointerException.
        if (string != null) obj = _memberTable.get(string);
        if (obj == null) {
            // Message reads e.g. "null is not a valid UiFieldsUiModeType" for a null input.
            String err = "" + string + " is not a valid UiFieldsUiModeType";
            throw new IllegalArgumentException(err);
        }
        return (UiFieldsUiModeType) obj;
    }

}
