package com.qualara.security.access.internal;

import com.qualara.security.access.xml.AccessControlLists;
import com.qualara.security.core.SecurityException;
import com.qualara.setup.component.SaveRestoreContext;

/**
 * Bulk save and restore of the whole access control table; both directions are limited to
 * administrators.
 */
public interface AccessDAO {

    /**
     * Save all access control.
     * 
     * @param context
     * @return A non-null AccessControlLists containing all access control
     * @throws SecurityException not a caller with administrative permissions
     */
    public AccessControlLists exportAccessControlLists(SaveRestoreContext context) throws SecurityException;

    /**
     * Restore the access control.
     * 
     * @param result
     * @param context
     * @throws SecurityException not a caller with administrative permissions
     */
    public void importAccessControlLists(AccessControlLists result, SaveRestoreContext context)
            throws SecurityException;

    /**
     * When delete is false, rows are added to the existing table instead of replacing it.
     */
    public void importAccessControlLists(AccessControlLists result, SaveRestoreContext context, boolean delete)
    throws SecurityException;

    /**
     * Delete all entries in the access control table.
     */
    public void deleteAccessControlLists();
}
