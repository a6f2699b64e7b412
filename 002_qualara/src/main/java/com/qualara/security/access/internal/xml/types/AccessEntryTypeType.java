/*
 * Holds a fixed set of three shared instances (user, group and role), each pairing an int code
 * with the string it is written as. valueOf looks a string up in a table built from those
 * instances, and readResolve sends deserialized copies through that lookup, so one shared instance
 * per value is kept.
 */
package com.qualara.security.access.internal.xml.types;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The type of accessentry entries, may be a user/group/role
**/

public class AccessEntryTypeType implements Serializable{

	public final static int USER_TYPE = 0;
	public final static AccessEntryTypeType USER
	= new AccessEntryTypeType(USER_TYPE, "user");
	public final static int GROUP_TYPE = 1;
	public final static AccessEntryTypeType GROUP
	= new AccessEntryTypeType(GROUP_TYPE, "group");
	public final static int ROLE_TYPE = 2;
	public final static AccessEntryTypeType ROLE
	= new AccessEntryTypeType(ROLE_TYPE, "role");

	private final int type;
	private String stringValue = null;

	private AccessEntryTypeType(final int type, final String value) {
		super();
		this.type = type;
		this.stringValue = value;
	}

	/**
	 * This must stay below the three constants: static fields start up in the order they are
	 * written, and Hashtable.put rejects a null value.
	 */
	private static Hashtable _memberTable = init();

	public static Enumeration enumerate() {
		return _memberTable.elements();
	}

	public int getType() {
		return this.type;
	}

	private static Hashtable init() {
		final Hashtable<String,Object> members = new Hashtable<String,Object>();
		members.put("user", USER);
		members.put("group", GROUP);
		members.put("role", ROLE);
		return members;
	}

	/**
	 * Method readResolve	 *
	 * @return an Object
	 */
	private Object readResolve() {
		// Swaps a deserialized copy for the shared instance, so comparing with == still works.
		return valueOf(this.stringValue);
	}

	/**
	 * Method toString	 *
	 * @return a String
	 */
	@Override
	public String toString() {
		return this.stringValue;
	}

	/**
	 * Method valueOf	 *
	 * @param string
	 * @return a AccessEntryTypeType
	 */
	public static AccessEntryTypeType valueOf(final String string) {
		Object obj = null;
		if (string != null) {
			obj = _memberTable.get(string);
		}
		// A null or unknown string throws here; the lookup is case-sensitive, so "User" fails.
		if (obj == null) {
			final String err = "" + string + " is not a valid AccessEntryTypeType";
			throw new IllegalArgumentException(err);
		}
		return (AccessEntryTypeType) obj;
	}

}
