package com.qualara.security.provider.ldap.xml.types;

/**
 * Type-safe enumeration of the allowed values. Instances are singletons compared by identity, and
 * serialization keeps them that way through readResolve.
 */
public class ConnectionAuthSecurityLevelType implements java.io.Serializable {
	// member variables
	/**
	 * The 'none' type id
	 */
	public static final int NONE_TYPE = 0;
	/**
	 * The 'none' instance
	 */
	public static final ConnectionAuthSecurityLevelType NONE = new ConnectionAuthSecurityLevelType(NONE_TYPE, "none");
	/**
	 * The 'simple' type id
	 */
	public static final int SIMPLE_TYPE = 1;
	/**
	 * The 'simple' instance
	 */
	public static final ConnectionAuthSecurityLevelType SIMPLE = new ConnectionAuthSecurityLevelType(SIMPLE_TYPE, "simple");
	/**
	 * The 'strong' type id
	 */
	public static final int STRONG_TYPE = 2;
	/**
	 * The 'strong' instance
	 */
	public static final ConnectionAuthSecurityLevelType STRONG = new ConnectionAuthSecurityLevelType(STRONG_TYPE, "strong");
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
	private ConnectionAuthSecurityLevelType(final int type, final String value) {
		super();
		this.type = type;
		this.stringValue = value;
	}

	// methods
	/**
	 * Returns an enumeration of all possible instances of ConnectionAuthSecurityLevelType
	 * @return an Enumeration over all possible instances of ConnectionAuthSecurityLevelType
	 *
	 */
	public static java.util.Enumeration enumerate() {
		// Hashtable element order is not the declaration order, so callers must not rely on the
		// sequence.
		return _memberTable.elements();
	}

	/**
	 * Returns the type of this ConnectionAuthSecurityLevelType
	 * @return the type of this ConnectionAuthSecurityLevelType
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
		// The constants must be declared above _memberTable. Otherwise they are still null when
		// init() runs, and Hashtable.put throws NullPointerException on a null value.
		members.put("none", NONE);
		members.put("simple", SIMPLE);
		members.put("strong", STRONG);
		return members;
	}

	/**
	 * Method used for deserialization
	 */
	private Object readResolve() {
		// Maps a deserialized copy back to the shared constant so that == keeps working. An
		// unknown stored string throws IllegalArgumentException.
		return ConnectionAuthSecurityLevelType.valueOf(this.stringValue);
	}

	/**
	 * Returns the String representation of this ConnectionAuthSecurityLevelType
	 * @return the String representation of this ConnectionAuthSecurityLevelType
	 *
	 */
	@Override
	public String toString() {
		return this.stringValue;
	}

	/**
	 * Returns the ConnectionAuthSecurityLevelType matching the given String value.
	 * @param string
	 * @return The ConnectionAuthSecurityLevelType value of the given String.
	 *
	 */
	public static ConnectionAuthSecurityLevelType valueOf(final String string) {
		Object obj = null;
		if (string != null) {
			obj = _memberTable.get(string);
		}
		// A null string and an unknown string both end here. Lookup is case-sensitive, so "None"
		// is rejected.
		if (obj == null) {
			final String err = "" + string + " is not a valid ConnectionAuthSecurityLevelType";
			throw new IllegalArgumentException(err);
		}
		return (ConnectionAuthSecurityLevelType) obj;
	}

}
