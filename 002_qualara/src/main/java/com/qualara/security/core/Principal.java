package com.qualara.security.core;

import java.io.Serializable;

/**
 * Represents the identity of a user or group in the situation where we are doing identity and 
 * authorization. This is an abstract class. You shall create appropriate PrincipalRole,
 * PrincipalUser or PrincipalGroup depending on the usage.
 * <p>
 * An object of this type will represent a user within a particular provider and domain. 
 * However, there is a special locally created Principal class (PrincipalGuest) which does not
 * need to be authenticated.
 * <p>
 * At this point the providerID is designed to be valuable here, and allow us to know where the user
 * has come from. The domain will define which authenticator was used to ensure that we
 * can get at the data.
 * <p>
 * This class can be extended with the PrincipalRole/User/Group extensions.
 */
public abstract class Principal
    implements Serializable
{
    /**
     * Provider ID to be used for native guid based principals,
     */
    public static final String NATIVE = "Native";  //$NON-NLS-1$
    /**
     * ProviderID to be used for SSO based information and or logins.
     */
    public static final String SSO = "SSO";  //$NON-NLS-1$
    /**
     * The ID of the provider this principal comes from.
     */
    private String m_providerID;
    /**
     * The provider domain normally defined within the provider and will
     * be used to ensure that there are no clashes when this particular userId is used elsewhere.
     */
    private String m_providerDomain;
    /**
     * Name normally controlled by the provider.
     */
    private String m_name;
    /**
     * Internal use cached principal ID on we can use a principal as a dictionary/hashtable key.
     * It is lazilly constructed as needed.
     */
    private String m_principalID;
    
    /**
     * This method will return the principal ID that is used to connect requestors to resources
     * This will combine the type, provider, domain and name elements to make it a unique value.
     */
    public String getID()
    {
        if ( m_principalID == null ){
            // The ID is built once from the name and cached; later changes come only through
            // setPrincipalID.
            setPrincipalID(m_name);    
        }
    	return m_principalID;
    }

    /**
     * Reset the userPart of the principal ID to have a new provided value if this is different from what we originally had.
     *  
     * @param userPart
     */
    protected void setPrincipalID(String userPart)
    {
        StringBuilder buff = new StringBuilder("//"); //$NON-NLS-1$
        
        buff.append(getPrincipalIDTypeCharacter());
        
        if ( m_providerID != null )
        {
            buff.append(m_providerID);
        }
        
        buff.append("/"); //$NON-NLS-1$
        
        if ( m_providerDomain != null )
        {
            String providerDomain = m_providerDomain;
            // Slashes in the domain are turned into underscores so that the domain stays a single
            // path segment. For example, "a/b" becomes "a_b".
            providerDomain = providerDomain.replace('/', '_'); 
            buff.append(providerDomain);
        }
        buff.append("/"); //$NON-NLS-1$
        // A provider of "LDAP", no domain and user "bob" on a user principal gives "//uLDAP//bob".
        buff.append(userPart);
        
        m_principalID = buff.toString();
    }
    
    /**
     * Class specific element
     */
    public abstract char getPrincipalIDTypeCharacter();
    
    /**
     * @return The name of the principal
     */
    public String getName()
    {
        return m_name;
    }
    
    /**
     * @return The providerID
     */
    public String getProviderID()
    {
        return m_providerID;
    }
    
    /**
     * @return domain of principal
     */
    public String getProviderDomain()
    {
    	return m_providerDomain;
    }
    
    /**
     * Very simply test for equality of two principal types. This means checking
     * to see whether they have the same principal ID.
     */
    public boolean equals(Object obj)
    {
        if (obj == null)
        {
            return false;
        }
        if (!(obj instanceof Principal))
        {
            return false;
        }
        Principal prin2 = (Principal) obj;
        // Equality depends on the ID alone, and hashCode is derived from the same ID.
        return getID().equals(prin2.getID());
    }

    /**
     * Hash code consistent with equals, based on the principal ID.
     */
    public int hashCode()
    {
        return getID().hashCode();
    }
    
    /**
     * Getter i18n key.
     * @return i18n key, and never null
     */
    public abstract String getTypeI18NKey();


    /**
     * Create a principal
     * @param providerID provider id (the type)
     * @param providerDomain name of the authenticator domain
     * @param name name used in conjunction with the provider ID see above
     */
    protected Principal(String providerID, String providerDomain, String name)
    {
        m_name = name;
        m_providerID = providerID;
        
        // an empty domain is always stored as null
 if ( null != providerDomain &&  providerDomain.length() == 0 ){
            // An empty domain is stored as null so that "" and null build the same ID.
            providerDomain = null;
        }
        m_providerDomain = providerDomain;
    }
}
