package com.qualara.security.nativestore;

import com.qualara.security.core.Principal;
import com.qualara.security.core.PrincipalRole;
import com.qualara.security.core.SecurityException;

/**
 * Information associated with native role entry.
 */
public class PrincipalDataRole extends PrincipalData {
    /**
     * The indicator designating a role entry.
     */
    public static final int ROLE_TYPE_INDICATOR = 2;
    
    /**
     * Takes part in equals, so two roles with equal principals but different admin flags are
     * unequal.
     */
    private boolean m_isAdmin;

    /**
     * Creates an empty role data instance.
     */
    public PrincipalDataRole() {
        super(new PrincipalRole(null));
    }

    /**
     * Creates a role data instance associated with the
     * specified principal ID.
     *
     * @param ID The principal ID of the associated role.
     */
    public PrincipalDataRole(String ID) {
        super(new PrincipalRole(ID));
    }

    /**
     * Returns a copy of the principal with the display name changed.
     *
     * @param name The new display name for the principal.
     * @return a copy of the principal with the display name changed.
     */
    @Override
    protected Principal getChangedNamePrincipal(String name) {
        return new PrincipalRole(name);
    }

    /**
     * Associates a user or group with this role.
     *
     * @param principal The user to associate.
     *
     * @throws SecurityException if a principal cannot be associated to this role.
     */
    @Override
    public void addAssociatedPrincipal(Principal principal)
        throws SecurityException {
        String principlaID = principal.getID();
        if(canAssociate(principal) == false){
            // Another role cannot be associated. It fails with CANT_ASSOCIATE_ROLE.
            throw new SecurityException(SecurityException.CANT_ASSOCIATE_ROLE, principlaID);
        }

        super.addAssociatedPrincipal(principlaID);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getDatabaseTypeIndicator() {
        return ROLE_TYPE_INDICATOR;
    }

    /**
     * Returns true if associatable (not a role).
     */
    @Override
    public boolean canAssociate(Principal principal){
        return (principal instanceof PrincipalRole) == false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTypeI18NKey() {
        return "security/principalTypeRole";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isUserAssociationAllowed()
    {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isGroupAssociationAllowed()
    {
        return true;
    }

    /**
     * A role cannot be associated to other roles.
     */
    @Override
    public boolean isRoleAssociationAllowed()
    {
        return false;
    }

	public boolean isAdmin() {
		return m_isAdmin;
	}
	
	public void setAdmin(boolean isAdminRole) {
		m_isAdmin = isAdminRole;
	}
    
    @Override
    public boolean equals(Object in)
    {
        if(in instanceof PrincipalDataRole){
            PrincipalDataRole other = (PrincipalDataRole)in;
    	    // Only a role's flag is compared here. Other PrincipalData types fall through to the
    	    // backing-principal check.
    	    if(m_isAdmin != other.isAdmin()){
    		    return false;
    	    }
        }
    	return super.equals(in);
    }
}
