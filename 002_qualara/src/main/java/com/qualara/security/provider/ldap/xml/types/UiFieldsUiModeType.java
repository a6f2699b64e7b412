package com.qualara.security.provider.ldap.xml.types;

/**
 * Type-safe enumeration of the allowed UI modes. Instances are singletons compared by identity,
 * and readResolve preserves that across serialization.
 */
public class UiFieldsUiModeType implements java.io.Serializable {
	// member variables
	/**
	 * The 'edit' type id
	 */
	public static final int EDIT_TYPE = 0;
	/**
	 * The 'edit' instance
	 */
	public static final UiFieldsUiModeType EDIT = new UiFieldsUiModeType(EDIT_TYPE, "edit");
	/**
	 * The 'view' type id
	 */
	public static final int VIEW_TYPE = 1;
	/**
	 * The 'view' instance
	 */
	public static final UiFieldsUiModeType VIEW = new UiFieldsUiModeType(VIEW_TYPE, "view");
	/**
	 * The 'manual' type id
	 */
	public static final int MANUAL_TYPE = 2;
	/**
	 * The 'manual' instance
	 */
	public static final UiFieldsUiModeType MANUAL = new UiFieldsUiModeType(MANUAL_TYPE, "manual");
	/**
	 * The hashtable containing all members
	 */
	private static java.util.Hashtable _memberTable = init();
	/**
	 * The type of this particular member
	 */
	private final int type;
	/**
	 * The String value for this member
	 */
	private String stringValue = null;

	// constructors

	/**
	 * Constructor for a member of this enumeration
	 */
	private UiFieldsUiModeType(final int type, final String value) {
		super();
		this.type = type;
		this.stringValue = value;
	}

	// methods
	/**
	 * Returns an enumeration of all possible instances of UiFieldsUiModeType
	 * @return an Enumeration over all possible instances of UiFieldsUiModeType
	 *
	 */
	public static java.util.Enumeration enumerate() {
		return _memberTable.elements();
	}

	/**
	 * Returns the type of this UiFieldsUiModeType
	 * @return the type of this UiFieldsUiModeType
	 *
	 */
	public int getType() {
		return this.type;
	}

	/**
	 * Creates the Hashtable of members
	 */
	private static java.util.Hashtable init() {
		final java.util.Hashtable members = new java.util.Hashtable();
		// EDIT, VIEW and MANUAL must be initialized before _memberTable. Putting a null value into
		// a Hashtable throws NullPointerException.
		members.put("edit", EDIT);
		members.put("view", VIEW);
		members.put("manual", MANUAL);
		return members;
	}

	/**
	 * Method used for deserialization
	 */
	private Object readResolve() {
		return UiFieldsUiModeType.valueOf(this.stringValue);
	}

	/**
	 * Returns the String representation of this UiFieldsUiModeType
	 * @return the String representation of this UiFieldsUiModeType
	 *
	 */
	@Override
	public String toString() {
		return this.stringValue;
	}

	/**
	 * Returns the UiFieldsUiModeType matching the given String value.
	 * @param string
	 * @return The UiFieldsUiModeType value of the given String.
	 *
	 */
	public static UiFieldsUiModeType valueOf(final String string) {
		Object obj = null;
		if (string != null) {
			obj = _memberTable.get(string);
		}
		// Null and unrecognised strings are both rejected. Matching is exact and case-sensitive.
		if (obj == null) {
			final String err = "" + string + " is not a valid UiFieldsUiModeType";
			throw new IllegalArgumentException(err);
		}
		return (UiFieldsUiModeType) obj;
	}

}
