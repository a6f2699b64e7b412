package com.qualara.security.nativestore;

import com.qualara.security.core.Principal;
import com.qualara.security.core.SecurityException;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Contains information associated with a single entry in
 * the native store.
 *
 * Note that the principal ID must be unique, and is used
 * as the "name" attribute of the principal. However, the
 * display name can be duplicated.
 */
public abstract class PrincipalData {
    // private members

    private Principal m_backingPrincipal;
    /**
     * The set of associated principal IDs.
     */
    protected Set<String> m_associatedPrincipals;

    /**
     * Creates a principal data instance associated with a real
     * principal.
     * @param backingPrincipal The backing principal for this data entry.
     */
    protected PrincipalData(Principal backingPrincipal) {
        // Starts with an empty set so adding associations never sees null.
        m_associatedPrincipals = new HashSet<String>();
        m_backingPrincipal = backingPrincipal;
    }

    /**
     * Returns a copy of the principal with the display name changed.
     *
     * @param name The new display name for the principal.
     * @return a copy of the principal with the display name changed.
     */
    protected abstract Principal getChangedNamePrincipal(String name);

    /**
     * Associates a principal with this entry.
     *
     * @param ID The principal ID of the principal to associate.
     *
     * @throws com.qualara.security.core.SecurityException if a principal
     *         cannot be associated to the instance.
     */
    protected void addAssociatedPrincipal(String ID)
        throws SecurityException {
        // The set drops duplicate IDs. Subclasses check the type before calling this.
        m_associatedPrincipals.add(ID);
    }

    /**
     * Verifies that the specified principal type can be associated
     * with this entry.
     *
     * @param principal The principal to check.
     * @return true if this is ok to associate.
     */
    public abstract boolean canAssociate(Principal principal);

    /**
     * Adds a principal to the list of associated principals.
     *
     * @param principal The principal to associate.
     *
     * @throws SecurityException if the principal cannot be associated to
     *                           the PrincipalData instance.
     */
    public abstract void addAssociatedPrincipal(Principal principal)
        throws SecurityException;

    /**
     * Return a key to the translated design principal type.
     * @return The key.
     */
    public abstract String getTypeI18NKey();

    /**
     * Returns the principal ID for the principal.
     *
     * @return the principal ID for the principal.
     */
    public String getID() {
        return m_backingPrincipal.getID();
    }

    /**
     * Returns the display name of the principal.
     *
     * @return the display name of the principal.
     */
    public String getName() {
        return m_backingPrincipal.getName();
    }

    /**
     * Changes the display name of the principal
     *
     * @param name The new display name to use.
     *
     * @throws SecurityException if the display name has already been set.
     */
    public void setName(String name)
        throws SecurityException {
        // Native principals only allow the name to be set once.
        if (m_backingPrincipal.getName() != null) {
            // The name is write-once. A second call throws even when the new name equals the old
            // one.
            throw new SecurityException(SecurityException.PRINCIPAL_NAME_ALREADY_SET);
        }
        // Replaces the backing principal rather than changing it, so associated IDs are kept.
        m_backingPrincipal = getChangedNamePrincipal(name);
    }

    /**
     * Returns the principal IDs of any associated principals.
     */
    public Collection<String> getAssociatedPrincipalIDs() {
        // Returns the live set, so caller changes alter this entry.
        return m_associatedPrincipals;
    }

    /** Check if this principal is equal to another one.
     * Two principals are equal if and only if the other is a PrincipalData
     * with an equal backing principal.
     * @param obj The other object to compare with
     * @return true if equal, false if not
     */
    @Override
    public boolean equals( Object obj )
    {
        // Equality looks only at the backing principal. Associated principals are ignored.
        if( obj instanceof PrincipalData) {
            PrincipalData other = ( PrincipalData ) obj;
            // First check the backing principal
            if( !m_backingPrincipal.equals( other.m_backingPrincipal) ) {
                return false;
            }
        }
        else {
            // Wrong class so not equal
            return false;
        }
        return true;
    }

    /** Returns a hash code consistent with equals.
     * @return the hash code of the backing principal
     */
    @Override
    public int hashCode()
    {
        return m_backingPrincipal.hashCode();
    }

    /**
     * Checks whether the principal type can associate to another user.
     *
     * @return true if associations are allowed, false if not.
     */
    public abstract boolean isUserAssociationAllowed();

    /**
     * Checks whether the principal type can associate to a group.
     *
     * @return true if associations are allowed, false if not.
     */
    public abstract boolean isGroupAssociationAllowed();

    /**
     * Checks whether the principal type can associate to a role.
     *
     * @return true if associations are allowed, false if not.
     */
    public abstract boolean isRoleAssociationAllowed();

    /**
     * Returns an indicator constant to be stored in the database.
     *
     * @return an indicator constant to be stored in the database.
     */
    public abstract int getDatabaseTypeIndicator();

    /**
     * Clears the list of principals associated with this instance.
     */
    public void clearAssociatedPrincipals()
    {
        // Swaps in a new set. A collection taken earlier from getAssociatedPrincipalIDs keeps the
        // old contents.
        m_associatedPrincipals = new HashSet<String>();
    }
}
