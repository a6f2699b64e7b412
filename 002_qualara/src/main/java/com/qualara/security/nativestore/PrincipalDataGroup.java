package com.qualara.security.nativestore;

import com.qualara.security.core.Principal;
import com.qualara.security.core.PrincipalGroup;
import com.qualara.security.core.SecurityException;

/**
 * Information associated with native group entry.
 */
public class PrincipalDataGroup extends PrincipalData {
    /**
     * The indicator designating a group entry.
     */
    public static final int GROUP_TYPE_INDICATOR = 1;

    /**
     * Creates an empty group data instance.
     */
    public PrincipalDataGroup() {
        // Both name-like arguments are null, so setName may be called once later.
        super(new PrincipalGroup("Native", null, null));
    }

    /**
     * Creates a group data instance associated with the
     * specified principal ID.
     *
     * @param ID The principal ID of the associated group.
     */
    public PrincipalDataGroup(String ID) {
        super(new PrincipalGroup("Native", null, ID));
    }

    /**
     * Returns a copy of the principal with the display name changed.
     *
     * @param newName The new display name for the principal.
     * @return a copy of the principal with the display name changed.
     */
    @Override
    protected Principal getChangedNamePrincipal(String newName)
    {
        // Only the last argument changes. It is the same slot the ID constructor fills, so the ID
        // follows the new name.
        return new PrincipalGroup("Native", null, newName);
    }

    /**
     * Associates a user or role with this group.
     *
     * @param principal The user to associate.
     *
     * @throws SecurityException if a principal cannot be associated to this group.
     */
    @Override
    public void addAssociatedPrincipal(Principal principal)
        throws SecurityException {
        String ID = principal.getID();
        // Groups take users and roles but not other groups. Anything else fails with CANT_ASSOCIATE_GROUP.
        if(canAssociate(principal) == false){
            throw new SecurityException(SecurityException.CANT_ASSOCIATE_GROUP, ID);
        }

        super.addAssociatedPrincipal(ID);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getDatabaseTypeIndicator() {
        // Stored in the database to tell groups (1) from roles (2) and users (0). Changing it
        // breaks existing rows.
        return GROUP_TYPE_INDICATOR;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean canAssociate(Principal principal){
        return (principal instanceof PrincipalGroup) == false;
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public String getTypeI18NKey() {
        return "security/principalTypeGroup";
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
     * Groups cannot be associated to other groups.
     */
    @Override
    public boolean isGroupAssociationAllowed()
    {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isRoleAssociationAllowed()
    {
        return true;
    }
}
