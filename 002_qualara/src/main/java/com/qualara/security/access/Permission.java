/*
 * Identifies a permission by an optional plugin ID and a name, with an optional display name.
 * getID joins them as "plugin/name", or as "/name" when there is no plugin. equals and hashCode
 * use that ID, so display names play no part in comparison.
 */
package com.qualara.security.access;

public class Permission {
    private String m_pluginID;
    private String m_name;
    private String m_displayName;
    
    public Permission(String pluginID, String name, String displayName) {
        m_pluginID = pluginID;
        m_name = name;
        m_displayName = displayName;
    }
    
    public Permission(String pluginID, String name) {
        m_pluginID = pluginID;
        m_name = name;
    }

    public Permission(String permissionID) {
        // "read" splits into one part (name only) and "core/read" into two; "/read" gives ["",
        // "read"], an empty plugin ID whose getID is still "/read". A string of only slashes, such
        // as "/", yields zero parts because split drops trailing empty strings.
        String[] strings = permissionID.split("/");
        switch (strings.length) {
        case 0: {
            throw new IllegalArgumentException(permissionID);
        }

        case 1: {
            m_name = strings[0];
            break;
        }

        case 2: {
            m_pluginID = strings[0];
            m_name = strings[1];
            break;
        }
        }
    }

    public String getID() {
        StringBuilder id = new StringBuilder();
        if ( m_pluginID != null ) {
        	id.append(m_pluginID);
        }
        id.append('/');
        id.append(m_name);
        return id.toString();
    }
    
	public boolean equals(final Object other) {
		if (other == null) {
			return false;
		} else if (!(other instanceof Permission)) {
			return false;
		} else {
			Permission otherPermission = (Permission)other;
			return getID().equals(otherPermission.getID());
		}
	}

	public int hashCode() {
		return getID().hashCode();
	}
	
	public String getName() {
	    return m_name;
	}
	
	public String getPluginID() {
	    return m_pluginID;
	}

	public String getDisplayName() {
		return m_displayName;
	}

}
