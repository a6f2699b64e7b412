/*
 * Tallies the outcome of a principal import. Callers bump counters for new users and groups,
 * obsolete users and groups, and a running total of deleted principals. They also record missing
 * role names and preserved admin user IDs in sets. The getters read the totals afterwards. The
 * sets are created on first use with no synchronization, and toString reports everything except
 * the preserved admins.
 */
package com.qualara.security.nativestore;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class ImportStats {
    private int m_newUsers, m_newGroups;
    private Set m_missingRoles;
    private int m_missingRoleHits;
	private Set m_preservedAdmins;

	private int m_obsoleteUsers;
    private int m_obsoleteGroups;
    private int m_deletedPrincipals;

    public int getObsoleteGroups() {
        return m_obsoleteGroups;
    }

    public int getObsoleteUsers() {
        return m_obsoleteUsers;
    }

    /**
     * Returns null until addMissingRole has been called, and afterwards returns the live set
     * itself.
     */
    public Collection getMissingRoles() {
        return m_missingRoles;
    }

    public int getMissingRoleHits() {
        return m_missingRoleHits;
    }

    public int getNewGroups() {
        return m_newGroups;
    }

    public int getNewUsers() {
        return m_newUsers;
    }

    public void addUser(){
        m_newUsers++;
    }

    public void addGroup(){
        m_newGroups++;
    }

    public void addDeletedGroup(){
        m_obsoleteGroups++;
    }

    public void addDeletedUser(){
        m_obsoleteUsers++;
    }

    public void addMissingRole(String role) {
        if(m_missingRoles == null)
            m_missingRoles = new HashSet();
        m_missingRoles.add(role);
        // The set drops duplicates but the hit count does not. For example, addMissingRole("x")
        // called twice leaves one role and two hits.
        m_missingRoleHits++;
    }
    
    /**
     * Adds a whole batch at once, unlike the other counters that step by one.
     */
    public void addDeletePrincipals(int deleted){
    	m_deletedPrincipals += deleted;
    }
    
    public int getDeletedPrincipals(){
    	return m_deletedPrincipals;
    }

    public String toString() {
        return "ImportStats{" +
                "m_deletedPrincipals=" + m_deletedPrincipals +
                ", m_newUsers=" + m_newUsers +
                ", m_newGroups=" + m_newGroups +
                ", m_missingRoles=" + m_missingRoles +
                ", m_missingRoleHits=" + m_missingRoleHits +
                ", m_obsoleteUsers=" + m_obsoleteUsers +
                ", m_obsoleteGroups=" + m_obsoleteGroups +
                '}';
    }

	public void addPreservedAdmin(String userID) {
		if(m_preservedAdmins==null) {
			m_preservedAdmins = new HashSet();
		}
		m_preservedAdmins.add(userID);
	}
	/**
	 * Null if no admin was ever preserved.
	 */
	public Set getPreservedAdmins() {
		return m_preservedAdmins;
		
	}
}
