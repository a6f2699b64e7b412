package com.qualara.security.core;

import com.qualara.security.authentication.spi.Authenticator;

/**
 * Class to hold information about a provider and get all the info about it.
 */
public class ProviderInfo
{
    /**
     * Real provider ID for this provide. If authenticator is the same each unique providerID must be 
     * unique within it's developer with reference to the authenticator in use
     */
    private String m_providerID;
    /**
     * User presentable name for this provider.
     */
    private String m_providerName;
    /**
     * Typically a server, url or other subdomain that is part of the user details.
     * This makes the user unique but in order to get back to where the info came from it is really useful.
     */
    private String m_domain;
    /**
     * The key used to identify this in the persisted state detail, this is the factory prefix
     */
    private String m_key;
    /**
     * Reference to imp of authenticator
     */
    private Authenticator m_authenticator;
    /**
     * Whether allowed users are enabled for this provider. Defaults to false.
     */
    private boolean m_allowedUsersEnabled;
    /**
     * Whether extended groups are enabled for this provider. Defaults to false.
     */
    private boolean m_extendedGroupsEnabled;

    /**
     * Create provider, with allowed users and extended groups both disabled.
     * @param key key to index is this information, and used in the management of this provide
     * @param providerID the providerID that will be used to access this object through managemeent
     * This ID will be used from this point onwards.
     * @param providerName name to show to the user nicely tidied up
     * @param auth the authenticator
     */
    public ProviderInfo (String key, String providerName, String providerID, String domain, Authenticator auth)
    {
    	// Allowed users and extended groups both start disabled.
    	this(key, providerName, providerID, domain, auth, false, false);
    }
    
    /**
     * Create with explicit permission settings for extended groups and allowed users.
     * @param key
     * @param providerName
     * @param providerID
     * @param auth
     * @param allowedUsersEnabled
     * @param extendedGroupsEnabled
     */
    public ProviderInfo (String key, String providerName, String providerID, String domain, Authenticator auth, boolean allowedUsersEnabled, boolean extendedGroupsEnabled)
        {
            m_providerID = providerID;
            m_providerName = providerName;
            m_domain = domain;
            m_key = key;
            m_authenticator = auth;
            m_allowedUsersEnabled = allowedUsersEnabled;
            m_extendedGroupsEnabled = extendedGroupsEnabled;
        }

    
    /**
     * Key used to refer to this provider.
     */
    public String getKey(){
	return m_key;
    }
    /**
     * Provide a getter to get the provider providerID (not the key, but the real ID)
     */
    public String getProviderID()
    {
        return m_providerID;
    }
    
    /**
     * Provide a getter to return a user presentable name.
     */
    public String getProviderName()
    {
        return m_providerName;
    }

    public String getDomain()
    {
    	return m_domain;
    }

    public String toString() {
    	// The provider ID is not included in this text, though equality depends on it.
    	return m_key + ": " + getProviderName() + " Domain: " + m_domain; //$NON-NLS-1$ //$NON-NLS-2$
    }
    
    /**
     * Provide information about the guided authenticator.
     */
    public Authenticator getAuthenticator()
    {
        return m_authenticator;
    }
    
    /**
     * Return the allowed users registers boolean for this provider.
     * 
     * @return true if allowed users enabled on this provider
     */
    public boolean isAllowedUsersEnabled(){
        return m_allowedUsersEnabled;
    }
    
    /**
     * Return the extended groups registers boolean for this provider.
     * 
     * @return true if extended groups enabled on this provider
     */
    public boolean isExtendedGroupsEnabled(){
        return m_extendedGroupsEnabled;
    }

	/**
	 * {@inheritDoc} - essentially equals and hashcode are on the providerID and the domain
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (obj instanceof ProviderInfo) {
			ProviderInfo other = (ProviderInfo) obj;
			boolean isDomainEqual;
			if (m_domain == null) {
				isDomainEqual = other.m_domain == null;
			} else
				isDomainEqual = m_domain.equals(other.m_domain);
			// If m_providerID is null, this throws.
			boolean isProviderIDEqual = m_providerID.equals(other.m_providerID);
			// the key is not compared because the ID shall be unique
			return isDomainEqual && isProviderIDEqual;
		}
		return false;
	}

	/**
	 * {@inheritDoc}. hash of the providerID and the domain
	 */
	@Override
	public int hashCode() {
		// Plain concatenation means that a provider "ab" with domain "c" hashes the same as "a"
		// with "bc"; this only produces a collision and does not break equals. A null domain is
		// joined as "null".
		String combined = m_providerID + m_domain;
		return combined.hashCode();
	}
}
