package com.qualara.security.core;

/**
 * Represents a role within the security system. Roles are always native principals.
 * <p>
 * The ID of a particular role is essentially the same fragment as would be used in the definition of permission.
 *
 */
public class PrincipalRole extends Principal
{
    /**
     * The "Administrators" role.
     */
    public static final PrincipalRole ADMINISTRATORS = new PrincipalRole("$$security/roleAdministrators");
    /**
     * Character used for role principal IDs.
     */
    public static final char PRINCIPAL_ID_TYPE_CHARACTER = 'r';
    /**
     * Create role with built-in, safe construction
     * @param name
     */
    public PrincipalRole(String name)
    {
    	// Roles are built into the provider
        super(Principal.NATIVE,null,name);
        
    }
    @Override
    public char getPrincipalIDTypeCharacter() {
    	return PRINCIPAL_ID_TYPE_CHARACTER;
    }
    public String getTypeI18NKey() {
        // Roles use this key for display; an ID rebuilt by PrincipalFactory always has an empty
        // provider domain.
        return "security/principalTypeRole"; //$NON-NLS-1$
    }
}
