package com.qualara.security.access.admin;

import com.qualara.security.access.AccessControlList;
import com.qualara.security.access.ControlledResource;
import com.qualara.security.access.Permission;
import com.qualara.security.access.ResourceID;
import com.qualara.security.core.SecurityException;
import com.qualara.security.core.Subject;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Collection;
import java.util.Map;

/**
 * Administrative contract for access control lists and permissions; most operations come in pairs,
 * one taking a caller-supplied Connection so the work can share that connection.
 */
public interface AccessControlManager {

    /**
     * Create an access control list, ancestors and view of it.
     *
     * @param acl
     */
    public void createAccessControlList(Subject subject, AccessControlList acl) throws SecurityException;

    /**
     * Get the access control list for the specified resource, ancestors and view of it.
     *
     * @param resource
     * @return The resource's AccessControlList
     * @throws SecurityException
     */
    public AccessControlList getAccessControlList(Subject subject, ControlledResource resource) throws SecurityException;
    /**
     * Same lookup as the overload above, but run on the supplied Connection.
     */
    public AccessControlList getAccessControlList(Subject subject, ControlledResource resource, Connection c) throws SecurityException;

    /**
     * Given a set of resources, get all of their properly filtered ACLs in a single operation. The keys of the returned
     * Map are resource ids, and the values are the respective ACLs; if a id is not found to have an ACL, then there
     * should not be an entry in the map; i.e., the result Map should never contain null keys or null values.
     *
     * @param subject
     * @param poe
     * @param resourceIDs
     * @return The map of resource ids and their associated ACLs.
     * @throws SecurityException
     */
    public Map getAccessControlListMap(Subject subject, String poe, Collection<ResourceID> resourceIDs)
            throws SecurityException;
    /**
     * Same as the overload above, but run on the supplied Connection; the result still holds no
     * null keys or values, so a missing key means no ACL for that id.
     */
    public Map getAccessControlListMap(Subject subject, String poe, Collection<ResourceID> resourceIDs, Connection c)
            throws SecurityException;

    /**
     * Update the access control of a specific resource.
     *
     * @param subject
     * @param acl
     * @throws SecurityException
     */
    public void updateAccessControlList(Subject subject, AccessControlList acl) throws SecurityException;
    /**
     * Same update as the overload above, but run on the supplied Connection.
     */
    public void updateAccessControlList(Subject subject, AccessControlList acl, Connection c)
            throws SecurityException;

    /**
     * Delete entries in the access control list.
     *
     * @param subject
     * @param resource
     * @throws SecurityException
     */
    public void deleteAccessControlList(Subject subject, ControlledResource resource) throws SecurityException;
    /**
     * Same delete as the overload above, but run on the supplied Connection.
     */
    public void deleteAccessControlList(Subject subject, ControlledResource resource, Connection c) throws SecurityException;

    /**
     * Register multiple Permissions before they are first put to use.
     * Permissions not first registered by this call will have their Description NULL, whereas those registered
     * do their Description unchanged: an opportunity to update existing Permissions as well as creating new ones.
     *
     * @param subject
     * @param permissions
     * @throws SecurityException
     */
    public void registerPermissions(Subject subject, Collection<Permission> permissions) throws SecurityException;

    /**
     * Unregister the Permission defined by the Product that has no Principals or Resources associated with it.
     *
     * @param subject
     * @param permissionID
     * @throws SecurityException
     */
    public void unregisterPermissions(Subject subject, String permissionID) throws SecurityException;

    /**
     * Get the list of SQL statements to create an Access Control List. The result will be empty if nothing needs to
     * be done. Otherwise, it will consist of one or more PreparedStatements for the caller to execute in a
     * multi-threaded fashion; if one of these statements causes an exception, the SaveRestoreContext.completedWarnings
     * list must be populated with a Result(Result.WARNING_CODE, ...). None of the ResultSets should be analyzed.
     *
     * @param subject
     * @param req
     * @param c
     * @return A Collection of PreparedStatements
     * @throws SecurityException
     */
    public Collection<PreparedStatement> getCreateAccessControlListStatements(Subject subject, AccessControlList req, Connection c)
            throws SecurityException;

    /**
     * Get the list of SQL statements to update an Access Control List. The result will be empty if nothing needs to
     * be done. Otherwise, it will consist of one or more PreparedStatements for the caller to execute in a
     * multi-threaded fashion; if one of these statements causes an exception, the SaveRestoreContext.completedWarnings
     * list must be populated with a Result(Result.WARNING_CODE, ...). None of the ResultSets should be analyzed.
     *
     * @param subject
     * @param req
     * @param c
     * @return A Collection of PreparedStatements
     * @throws SecurityException
     */
    public Collection<PreparedStatement> getUpdateAccessControlListStatements(Subject subject, AccessControlList req, Connection c)
            throws SecurityException;

    /**
     * Get the list of SQL statements to delete an Access Control List. The result will be empty if nothing needs to
     * be done. Otherwise, it will consist of one or more PreparedStatements for the caller to execute in a
     * multi-threaded fashion; if one of these statements causes an exception, the SaveRestoreContext.completedWarnings
     * list must be populated with a Result(Result.WARNING_CODE, ...). None of the ResultSets should be analyzed.
     *
     * @param subject
     * @param req
     * @param c
     * @return A Collection of PreparedStatements
     * @throws SecurityException
     */
    public Collection<PreparedStatement> getDeleteAccessControlListStatements(Subject subject, ControlledResource req, Connection c)
            throws SecurityException;

    /**
     * Get a Permission by its ID. If the ID is invalid, then this method will return null without
     * generating an exception.
     *
     * @param subject
     * @param permissionID
     * @return The Permission or null
     * @throws SecurityException
     */
    public Permission getPermission(Subject subject, String permissionID) throws SecurityException;

    /**
     * Remove all ACEs associated with the given Principal and a POE. This method is used to clean up
     * residual references to a Principal, such as when a User is deleted. If the caller does not have
     * Administrative permissions then a SecurityException will be generated. No exception is generated
     * if there are no ACLs.
     *
     * @param subject
     * @param principalID
     * @param poe
     * @throws SecurityException
     */
    public void removePrincipal(Subject subject, String principalID, String poe) throws SecurityException;
    /**
     * Same cleanup as the overload above, but run on the supplied Connection; a caller without
     * administrative permission still gets a SecurityException.
     */
    public void removePrincipal(Subject subject, String principalID, String poe, Connection c)
            throws SecurityException;
    
}
