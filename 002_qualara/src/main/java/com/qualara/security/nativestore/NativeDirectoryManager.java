package com.qualara.security.nativestore;

import com.qualara.language.I18nText;
import com.qualara.security.access.AuthorizationException;
import com.qualara.security.core.SecurityException;

import java.util.Collection;

/**
 * Provide an interface for the native directory store.
 */
public interface NativeDirectoryManager {
    /**
     * Returns the principal matching the specified ID, or null if no
     * principal is found.
     *
     * @param ID Principal ID of the principal.
     *
     * @return the principal matching the specified ID, or null if no
     *         principal is found.
     *
     * @throws AuthorizationException if the accessor is not authorized
     *         to perform this operation.
     * @throws SecurityException for internal errors.
     */
    public PrincipalData getPrincipal(String ID)
        throws AuthorizationException, SecurityException;

    /**
     * Returns a Collection of principals that match the specified criterion.
     * the members of the collection will be of type PrincipalData.
     *
     * @param criterion The criterion used to control the search. If the
     *        criterion contains partial names, the search is case-insensitive.
     *
     * @param nls The nls key to the RuleSetCollection to use to normalize the strings.
     * 
     * @return An unmodifiable collection containing references to principals
     *         which match the criterion. In the event that no entry are
     *         found, an empty collection is returned.
     *
     * @throws AuthorizationException if the accessor is not authorized
     *         to perform this operation.
     * @throws SecurityException for internal errors.
     */
    public Collection getPrincipals(NativeDirectoryCriterion criterion, I18nText nls)
        throws AuthorizationException, SecurityException;

    /**
     * Creates a new native directory entry for the specified principal
     * data instance, if one does not already exist for that principal ID.
     *
     * If the display name associated with the data object is null, the
     * display name will automatically be assigned to be the principal ID.
     *
     * Adding principal subclasses other than PrincipalDataUser will result
     * in a SecurityException.
     *
     * @param principalData The PrincipalData instance to add.
     *
     * @throws AuthorizationException if the accessor is not authorized
     *         to perform this operation.
     * @throws SecurityException if no valid principal data instance was given
     *         or if a principal with the same ID already exists.
     */
    public void addPrincipal(PrincipalData principalData)
        throws AuthorizationException, SecurityException;

    /**
     * Updates the native directory entry with the provided data object,
     * if the principal ID of the provided data object matches one in
     * the directory.
     *
     * If the display name associated with the data object is null, the
     * display name will automatically be assigned to be the principal ID.
     *
     * Assigning principals of subclasses other than PrincipalDataUser
     * will result in a SecurityException if any are currently assigned.
     *
     * @param principalData The PrincipalData instance to use to update the
     *        native directory entry with.
     *
     * @throws AuthorizationException if the accessor is not authorized
     *         to perform this operation.
     * @throws SecurityException if no valid principal data instance was given
     *         or if a principal with the same ID exists, or if none are
     *         exists and an attempt is made to update, instead of add,
     *         the store.
     */
    public void updatePrincipal(PrincipalData principalData)
        throws AuthorizationException, SecurityException;

    /**
     * Deletes the principal with the specified ID, if it exists.
     *
     * @param ID The principal for the user to delete from the store.
     *
     * @throws AuthorizationException if the accessor is not authorized
     *         to perform this operation.
     * @throws SecurityException if the principal does not exist.
     */
    public void deletePrincipal(String ID)
        throws AuthorizationException, SecurityException;

    /**
     * Changes the password for the specified user.
     *
     * In order to change a password, subject of this class must have
     * been constructed with a native principal.
     *
     * @param userID The user's principal ID.
     *
     * @param oldPassword The current password to use for validation.
     *
     * @param newPassword The new password to assign to the specified user.
     *
     * @throws AuthorizationException if the accessor is not authorized
     *         to perform this operation.
     * @throws SecurityException if the subject associated with this class
     *         does not have a native user principal or the subject does
     *         not match the principal ID given.
     */
    public void changePassword(String userID, String oldPassword, String newPassword)
        throws AuthorizationException, SecurityException;
    
    /**
     * Reports whether the named role is treated as an administrative role.
     */
    public boolean isAdminRole(String roleName) throws SecurityException;
}
