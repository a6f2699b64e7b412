package com.qualara.security.core;

/**
 * Represents a group of users for providing security.
 *
 */
public class PrincipalGroup extends Principal
{
	/**
	 * 
	 * @param providerID
	 * @param providerDomain
	 * @param name
	 */
    public PrincipalGroup(String providerID, String providerDomain, String name)
    {
    	// The type character here must stay in line with the one PrincipalFactory.PATTERN accepts.
    	super(providerID, providerDomain, name);
    }

     /**
     * Charater used for PRINCIPAL.
     */
	public static final char PRINCIPAL_ID_TYPE_CHARACTER = 'g';

	/**
	 * Call principal id type char as specified
	 */
    @Override
    public char getPrincipalIDTypeCharacter() {
    	return PRINCIPAL_ID_TYPE_CHARACTER;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getTypeI18NKey() {
        return "security/principalTypeGroup"; //$NON-NLS-1$
    }
}
