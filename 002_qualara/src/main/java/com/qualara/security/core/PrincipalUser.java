package com.qualara.security.core;

/**
 * Represents a user within the security system. 
 */
public class PrincipalUser extends Principal
{
    
    /**
     * Create
     * 
     * @param providerID see above
     * @param providerDomain domain
     * @param name user id
     */
    public PrincipalUser(String providerID, String providerDomain, String name)
    {
        super(providerID, providerDomain, name);
    }
    
    /**
     * @return I18N key to get the type entry.
     */
    public String getTypeI18NKey() {
    	return "security/principalTypeUser";
    }
    /**
     * Charater used for PRINCIPAL.
     */
	public static final char PRINCIPAL_ID_TYPE_CHARACTER = 'u';
	/**
	 * Call principal id type char as specified
	 */
    @Override
    public char getPrincipalIDTypeCharacter() {
    	return PRINCIPAL_ID_TYPE_CHARACTER;
    }
    
    /**
     * Rebuilds the principal ID with the user name part in lower case.
     */
     public void forceLowerUserIDPart () {
		// Only the cached ID changes; getName() still returns the original case. This throws if
		// the name is null.
		setPrincipalID(getName().toLowerCase());		
	}
}
