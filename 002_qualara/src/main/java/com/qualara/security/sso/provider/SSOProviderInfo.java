package com.qualara.security.sso.provider;

import com.qualara.security.authentication.spi.Authenticator;

/**
 * Simple class to hold information about a connector and any domains it may support
 */
public class SSOProviderInfo
	{
	private String m_providerName;
	private String m_providerID;
	private String m_domain;
	private String m_key;
	private Authenticator m_authenticator;
	private boolean m_allowedUsersEnabled;
	private boolean m_extendedGroupsEnabled;
	

	/**
	 * Constructor for SSOProviderInfo
	 */
	public SSOProviderInfo(String key, String providerName, String providerID, String domain, Authenticator authenticator)
	{
		this(key, providerName, providerID, domain, authenticator, false, false);
	}
	
	/**
	 * Constructor for SSOProviderInfo
	 */
	public SSOProviderInfo(String key, String providerName, String providerID, String domain, Authenticator authenticator, boolean allowedUsersEnabled, boolean extendedGroupsEnabled)
	{
		m_providerID = providerID;
		m_providerName = providerName;
		m_domain = domain;
		m_key = key;
		m_authenticator = authenticator;
		m_allowedUsersEnabled = allowedUsersEnabled;
		m_extendedGroupsEnabled = extendedGroupsEnabled;
	}

	/**
	 * Gets the key
	 * @return String
	 */
	public String getKey()
	{
		return m_key;
	}
	
	/**
	 * Gets the connector's ID
	 * @return String
	 */
	public String getProviderID()
	{
		return m_providerID;
	}
	
	/**
	 * Getter for m_providerName
	 * @return m_providerName
	 */
	public String getProviderName()
	{
		return m_providerName;
	}
	
	/**
	 * Gets the domain that this SSOProviderInfo encapsulates
	 * @return String
	 */
	public String getDomain()
	{
		return m_domain;
	}
	
	/**
	 * returns a String representation of this SSOProviderInfo
	 */
	public String toString()
	{
		return m_key + ": " + getProviderName() + " Domain: " + m_domain;
	}
	
	/**
	 * @return Returns the authenticator.
	 */
	public Authenticator getAuthenticator()
	{
		return m_authenticator;
	}

	public boolean isAllowedUsersEnabled() {
		return m_allowedUsersEnabled;
	}

	public boolean isExtendedGroupsEnabled() {
		return m_extendedGroupsEnabled;
	}

	/**
	 * Compares this object with the specified object for equality.  Two SSOProviderInfo objects are equal if their 
	 * ProviderIDs and their domains are equal.
	 * @param obj the object to compare this SSOProviderInfo against
	 * @return true if SSOProviderInfos are equal, false otherwise
	 */
	public boolean equals(Object obj)
	{
		if(this == obj)
			return true;
		if(obj == null)
			return false;
		if(obj instanceof SSOProviderInfo)
		{
			SSOProviderInfo other = (SSOProviderInfo)obj;
			// Providers with the same id and domain are equal regardless of key, name or
			// authenticator.
			boolean isDomainEqual;  //need this because a domain might be null
			
			if(m_domain == null)
				isDomainEqual = (other.m_domain == null);
			else
				isDomainEqual = m_domain.equals(other.m_domain);
			
			// m_providerID must be non-null here or this throws.
			boolean isProviderIDEqual = m_providerID.equals(other.m_providerID);

			return isDomainEqual && isProviderIDEqual;
		}
		else
			return false;
	}
	
	
	/**
	 * Concatenation keeps hashCode consistent with equals; a null domain contributes the text
	 * "null", so id "A" with null domain hashes like id "Anull" with null domain, which only costs
	 * collisions.
	 */
	public int hashCode()
	{
		final String string = m_providerID+m_domain;
		return string.hashCode();
	}

}
