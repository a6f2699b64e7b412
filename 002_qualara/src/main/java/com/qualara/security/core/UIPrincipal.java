package com.qualara.security.core;

/**
 * Equality rests only on the delegate's ID; display name, localized ID and type name play no part.
 */
public class UIPrincipal {

    /**
     * The UIPrincipal constructor.  A UIPrincipal aggregates a Principal and extends
     * it with additional properties and behavior specific to User Interface's and
     * those that utilize them.
     */
    public UIPrincipal(final Principal delagate, final String displayName, final String localizedUserID, final String principalTypeName) {
        m_delegate = delagate;
        m_displayName = displayName;
        m_principalTypeName = principalTypeName;
        m_localizedUserID = localizedUserID;
    }

    /**
     * Returns a suitable UI name for this Principal.
     * @return A String suitable for a UI representation of the user.
     */
    public String getDisplayName() {
        return m_displayName;
    }

    /**
     * Returns the localized user ID of this Principal.
     */
    public String getLocalizedUserID() {
        return m_localizedUserID;
    }

    /**
     * Returns the underlying security ID for this Principal.
     * @return the ID for the Principal
     */
    public String getID() {
        return m_delegate.getID();
    }

    public Principal getPrincipal() {
        return m_delegate;
    }

    /**
     * Returns a suitable UI string to allow the user to know what KIND of Principal
     * they are dealing with.
     * @return A String representing what kind of Principal this represents.
     */
    public String getTypeName() {
        return m_principalTypeName;
    }

    /**
     * hashCode is not overridden, so equal instances can land in different hash buckets of a
     * HashSet or HashMap.
     */
    public boolean equals(final Object obj) {
        if (obj == null || !(obj instanceof UIPrincipal)) {
            return false;
        }

        final UIPrincipal ui = (UIPrincipal)obj;
        // A null delegate makes getID throw NullPointerException here.
        return getID().equals(ui.getID());
    }

    public String toString() {
        final StringBuilder sbuf = new StringBuilder();
        sbuf.append("UIPrincipal{");
        sbuf.append("m_delegate=").append(m_delegate);
        sbuf.append(", m_displayName=\"").append(m_displayName).append('"');
        sbuf.append(", m_localizedUserID=\"").append(m_localizedUserID).append('"');
        sbuf.append(", m_principalTypeName=\"").append(m_principalTypeName).append('"');
        sbuf.append('}');
        return sbuf.toString();
    }

    //Instance Data
    private Principal m_delegate;
    private String m_displayName;
    private String m_localizedUserID;
    private String m_principalTypeName;
}
