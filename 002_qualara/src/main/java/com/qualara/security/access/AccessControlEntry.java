/*
 * Pairs a principal ID with a permission ID as the unit stored in an access control list. equals
 * compares both IDs exactly, while compareTo orders by principal ignoring case and then by
 * permission with case. As a result, in a TreeSet, entries that share a permission and differ only
 * in the case of the principal count as duplicates. Both fields must be non-null for equals and
 * compareTo.
 */
package com.qualara.security.access;

import java.io.Serializable;

public class AccessControlEntry implements Serializable, Comparable {
	private static final long serialVersionUID = 1L;
	private String m_principalID;
	private String m_permissionID;
	
	public AccessControlEntry(final String principalID, final String permissionID) {
		m_principalID = principalID;
		m_permissionID = permissionID;
	}
	
	/**
	 * Builds a new entry holding the same two ID strings.
	 */
	public AccessControlEntry(AccessControlEntry accessControlEntry) {
		this(accessControlEntry.getPrincipalID(), accessControlEntry.getPermissionID());
	}
	
	public final String getPrincipalID() {
		return m_principalID;
	}
	
	public final String getPermissionID() {
		return m_permissionID;
	}

	public boolean equals(final Object obj) {
		if (obj == null) {
			return false;
		} else if (!(obj instanceof AccessControlEntry)) {
			return false;
		} else {
			AccessControlEntry that = (AccessControlEntry)obj;
			
			// Do an early exit to avoid unnecessary processing below.
			if (!that.m_principalID.equals(this.m_principalID)) {
				return false;
			} else {
				return that.m_permissionID.equals(this.m_permissionID);
			}
		}
	}
	
	public int compareTo(Object o) {
		AccessControlEntry that = (AccessControlEntry)o;
		
		// Nulls sort last.
		if (that == null) {
			return -1;
		} else {
			// Compare first by principal, then by permission, so that a sorted set
			// keeps every distinct entry of a principal.
			int byPrincipal = this.m_principalID.compareToIgnoreCase(that.m_principalID);
			if (byPrincipal == 0) {
				// Example: ("bob","read") sorts before ("Bob","write") because the principals tie
				// ignoring case and "read" precedes "write".
				return this.m_permissionID.compareTo(that.m_permissionID);
			} else {
				return byPrincipal;
			}
		}
	}

	public String toString() {
		return "principal: " + m_principalID + " has permission: " + m_permissionID;
	}

}
