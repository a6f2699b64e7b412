/*
 * Bundles an AccessControlList with a list of access pairs and an owner UIPrincipal for display,
 * alongside inner permission and entry classes that expose only getters. The constructor stores
 * the given list and ACL without copying them. getAccessPairs therefore returns the caller's own
 * list, replacing the empty ArrayList from the field initializer.
 */
package com.qualara.security.access;

import com.qualara.security.core.UIPrincipal;

import java.util.ArrayList;
import java.util.List;

public class UIAccessControlList {
    class UIPermission {
        private String m_displayName;
        private String m_permisionID;
        
        public String getPermisionID() {
            return m_permisionID;
        }
        public String getDisplayName() {
            return m_displayName;
        }
    };

    class UIAccessControlEntry {
        private UIPrincipal m_principal;
        private UIPermission m_permission;
        
        public UIPermission getPermission() {
            return m_permission;
        }
        
        public UIPrincipal getPrincipal() {
            return m_principal;
        }
    }
    
    private UIPrincipal m_owner;
	private List m_accessPairs = new ArrayList();
	private AccessControlList m_accessControlList;
	
	public UIAccessControlList(AccessControlList accessControlList, List accessPairs, UIPrincipal owner) {
	    m_accessControlList = accessControlList;
	    m_accessPairs = accessPairs;
	    m_owner = owner;
    }
	
	public AccessControlList getAccessControlList() {
	    return m_accessControlList;
	}
	
	public UIPrincipal getOwner() {
	    return m_owner;
	}
	
	public List getAccessPairs() {
		return m_accessPairs;
	}
	

}
