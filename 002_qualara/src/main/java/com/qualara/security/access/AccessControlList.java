/*
 * Holds the access control entries of one controlled resource, plus an owner name, in a TreeSet
 * ordered by principal (ignoring case) and then by permission. Callers add entries, remove them by
 * principal, read them through an unmodifiable view, or gather one principal's permission IDs.
 * getPermissionIDs relies on the sort order to stop early. equals compares the owner ignoring
 * case, the resource, and the entry sets.
 */
package com.qualara.security.access;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang.StringUtils;

public class AccessControlList implements Serializable {
	public static final long serialVersionUID = 1L;
    private ControlledResource m_controlledResource;
    private String m_owner;
    private Set<AccessControlEntry> m_accessControlEntries;
    
    public AccessControlList(ControlledResource controlledResource, String owner) {
    	m_controlledResource = controlledResource;
    	m_owner = owner;
        // Starts with an empty TreeSet; a null resource and owner are allowed, and the no-argument
        // constructor passes both.
        clearAccessControlEntries();
    }

    // Copy constructor
    public AccessControlList(ControlledResource controlledResource, AccessControlList aclToCopy) {
    	// The resource comes from the caller rather than from aclToCopy, so a list can be cloned
    	// onto another resource.
    	m_controlledResource = controlledResource;
    	m_owner = aclToCopy.m_owner;
        m_accessControlEntries = new TreeSet<AccessControlEntry>();
        // Copy each entry so the two lists share no entries
        for (AccessControlEntry accessPair : aclToCopy.getAccessControlEntries()) {
        	m_accessControlEntries.add(new AccessControlEntry(accessPair));
		}
    }
    
    public void clearAccessControlEntries() {
        // Replaces the set instead of clearing it, so a view taken earlier from
        // getAccessControlEntries keeps showing the old entries.
        m_accessControlEntries = new TreeSet<AccessControlEntry>();
    }
    
    public Collection<AccessControlEntry> getAccessControlEntries() {
        // The view is read-only but live: later adds through this list show through it, until a
        // clear or remove swaps in a new set.
        return Collections.unmodifiableCollection(m_accessControlEntries);
    }
    
    public void addAccessControlEntry(String principalID, String permission) {
        AccessControlEntry accessPair = new AccessControlEntry(principalID, permission);
        // Adding a pair already present (same principal ignoring case, same permission) leaves the
        // set unchanged.
        m_accessControlEntries.add(accessPair);
    }
    
    public void removeAccessControlEntries(String principalID) {
    	// Builds a filtered copy and swaps it in; matching ignores case, so removing "bob" also
    	// drops the entries for "BOB".
    	TreeSet<AccessControlEntry> newSet = new TreeSet<AccessControlEntry>();
        for (AccessControlEntry accessPair : m_accessControlEntries) {
            if (accessPair.getPrincipalID().compareToIgnoreCase(principalID) != 0) {
                newSet.add(accessPair);
            }
		}
        m_accessControlEntries = newSet;
    }
    
    public ControlledResource getControlledResource() {
    	return m_controlledResource;
    }
    
    public int size() {
        return m_accessControlEntries.size();
    }
    
    public String toString() {
        StringWriter sw = new StringWriter();
        PrintWriter out = new PrintWriter(sw);
        out.print("AccessControlList for: ");
        if (m_controlledResource == null) {
        	out.print("«resourceID not assigned yet»");
        } else {
        	out.print(m_controlledResource.toString());
        }
        if (m_owner != null) {
        	out.print(" owner: " + m_owner);
        }
        for (AccessControlEntry accessPair : m_accessControlEntries) {
            out.print(" ");
            out.print(accessPair.getPrincipalID());
            out.print(": ");
            out.print(accessPair.getPermissionID());
        }
        return sw.toString();
    }
    
	@Override
	public boolean equals(final Object obj) {
		if ( obj instanceof AccessControlList ) {
			AccessControlList other = (AccessControlList) obj;
			if (StringUtils.equalsIgnoreCase(m_owner, other.m_owner)) {
				if (m_controlledResource == null ? other.m_controlledResource == null : m_controlledResource.equals(other.m_controlledResource)) {
					// TreeSet membership uses compareTo, so the entry sets can match even when
					// principal IDs differ only in case.
					if (m_accessControlEntries.equals(other.m_accessControlEntries)) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public String getOwner() {
		return m_owner;
	}
	
	public void setOwner(final String owner) {
		m_owner = owner;
	}

    public AccessControlList() {
    	this(null, (String) null);
    }


	/**
	 * Keeps the given TreeSet itself without copying it, so later changes the caller makes to that
	 * set show in this list.
	 */
	public AccessControlList(ControlledResource controlledResource, String owner, TreeSet<AccessControlEntry> accessControlEntries) {
		m_owner = owner;
		m_controlledResource = controlledResource;
		m_accessControlEntries = accessControlEntries;
	}
	
	public String[] getPermissionIDs(String principalID) {
		// Sized to the total entry count as an upper bound, then trimmed to the match count at the
		// end.
		String[] foundPermissions = new String[m_accessControlEntries.size()];
		int iFoundPermssions = 0;
		Iterator iPair = m_accessControlEntries.iterator();
		boolean reachedGroup = false;
		while ( iPair.hasNext() ) {
			AccessControlEntry accessPair = (AccessControlEntry) iPair.next();
			if (accessPair.getPrincipalID().compareToIgnoreCase(principalID) == 0) {
				foundPermissions[iFoundPermssions++] = accessPair.getPermissionID();
				reachedGroup = true;
			} else { // Entries are sorted by principal, so the matches are contiguous.
				// Example: for sorted entries (alice,read), (bob,read), (bob,write), (carol,read)
				// and principalID "BOB", the loop collects read and write, then stops at carol.
				if (reachedGroup) break;
			}
		}
		
		// Copies out only the filled slots; with no match the result is an empty array.
		String[] result = new String[ iFoundPermssions ];
		System.arraycopy(foundPermissions, 0, result, 0, iFoundPermssions);
		return result;
	}
}
