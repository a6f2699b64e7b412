package com.qualara.security.provider.sso.xml.types;

/** 
 * Class UiFieldsUiModeType.
 */
public class UiFieldsUiModeType implements java.io.Serializable 
{



	
	
	//--------------------------/
	//- Class/Member Variables -/
	//--------------------------/

    /**
     * edit
     */
    public static final int EDIT_TYPE = 0;

    /**
     * edit
     */
    public static final UiFieldsUiModeType EDIT 
        = new UiFieldsUiModeType(EDIT_TYPE, "edit");

    /**
     * view
     */
    public static final int VIEW_TYPE = 1;

    /**
     * view
     */
    public static final UiFieldsUiModeType VIEW 
        = new UiFieldsUiModeType(VIEW_TYPE, "view");

    /**
     * manual
     */
    public static final int MANUAL_TYPE = 2;

    /**
     * manual
     */
    public static final UiFieldsUiModeType MANUAL 
        = new UiFieldsUiModeType(MANUAL_TYPE, "manual");

    /**
     * Field _memberTable
     */
    private static java.util.Hashtable _memberTable = init();

    /**
     * Field type
     */
    private final int type;

    /**
     * Field stringValue
     */
    private java.lang.String stringValue = null;



	
	
	//----------------/
	//- Constructors -/
	//----------------/

    private UiFieldsUiModeType(final int type, final java.lang.String value) {
        // The constructor is private, so EDIT, VIEW and MANUAL are the only instances and can be
        // compared with ==.
        super();
        this.type = type;
        this.stringValue = value;
    }

	
	
	//-----------/
	//- Methods -/
	//-----------/

    /**
     * Method enumerate
     * 
     * 
     * 
     * @return an Enumeration over all possible elements of this
     * enumerated type
     */
    public static java.util.Enumeration enumerate(
    ) {
        // Iteration follows Hashtable order, not declaration order.
        return _memberTable.elements();
    }

    /**
     * Method getType
     * 
     * 
     * 
     * @return the type of this UiFieldsUiModeType
     */
    public int getType(
    ) {
        return this.type;
    }

    /**
     * Method init
     * 
     * 
     * 
     * @return the initialized Hashtable for the member table
     */
    private static java.util.Hashtable init(
    ) {
        // This runs during static initialization after EDIT, VIEW and MANUAL are assigned, because
        // their declarations come first. Moving _memberTable above them would make put fail, since
        // Hashtable rejects null values.
        java.util.Hashtable members = new java.util.Hashtable();
        // Each key must equal the string its constant was built with, because valueOf and
        // readResolve look constants up by that string.
        members.put("edit", EDIT);
        members.put("view", VIEW);
        members.put("manual", MANUAL);
        return members;
    }

    /**
     * Method readResolve
     * 
     * will be called during deserialization to replace the deserialized
     * object with the correct constant instance.
     * <br />
     * 
     * @return the constant instance matching the deserialized value
     */
    private java.lang.Object readResolve(
    ) {
        // Returns the shared constant, so == against EDIT, VIEW or MANUAL still holds after
        // deserialization.
        return UiFieldsUiModeType.valueOf(this.stringValue);
    }

    /**
     * Method toString
     * 
     * 
     * 
     * @return the String representation of this UiFieldsUiModeType
     */
    @Override
    public java.lang.String toString(
    ) {
        return this.stringValue;
    }

    /**
     * Method valueOf
     * 
     * 
     * 
     * @param string
     * 
     * @return the UiFieldsUiModeType corresponding to the given
     * String
     */
    public static UiFieldsUiModeType valueOf(
            final java.lang.String string) {
        java.lang.Object obj = null;
        // Both a null string and an unknown string throw IllegalArgumentException. The lookup is
        // case-sensitive, so "Edit" is rejected.
        if (string != null) {
            obj = _memberTable.get(string);
        }
        if (obj == null) {
            // String concatenation shows a null argument as "null" in the message.
            String err = "" + string + " is not a valid UiFieldsUiModeType";
            throw new IllegalArgumentException(err);
        }
        return (UiFieldsUiModeType) obj;
    }

}
