/*
 * Stores and reads access control lists as rows of one table: one row per principal and permission
 * pair, keyed by point of enforcement and object ID, plus a row for the owner that carries the
 * reserved "@owner" permission ID. Reads build a SELECT with an IN list, group the rows by object
 * ID into lists, and the public getters then filter those lists through an access checker for
 * READ. Writes first check the subject, as admin, as owner, or through MODIFY_ACL on the stored
 * list, and then delete and re-insert every row. Statements are batched when the driver reports
 * batch support and are otherwise executed as they are built. Overloads without a connection open
 * and close their own, while a connection passed in is left open for the caller; permission types
 * are kept per plugin ID in a second table and loaded once into a cached map.
 */
package com.qualara.security.access.admin.internal;

import com.qualara.action.ActionServices;
import com.qualara.rdm.connection.ConnectionFactory;
import com.qualara.rdm.connection.util.dao.DAOUtil;
import com.qualara.rdm.connection.util.dao.SQLQuery;
import com.qualara.rdm.connection.util.dao.SQLUpdate;
import com.qualara.security.access.AccessChecker;
import com.qualara.security.access.AccessCheckerFactory;
import com.qualara.security.access.AccessControlEntry;
import com.qualara.security.access.AccessControlList;
import com.qualara.security.access.ActionPermission;
import com.qualara.security.access.AuthorizationException;
import com.qualara.security.access.ControlledResource;
import com.qualara.security.access.ObjectPermission;
import com.qualara.security.access.Permission;
import com.qualara.security.access.ResourceID;
import com.qualara.security.access.admin.AccessControlManager;
import com.qualara.security.core.SecurityException;
import com.qualara.security.core.Subject;
import com.qualara.util.csv.LineBuilder;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * The default provider for the AccessControlManager service.
 */
public class AccessControlManagerDAO implements AccessControlManager {
    //======================================= CONSTANTS ===============================================
    private static final String OWNER_PERMISSIONID = "@owner";

    /**
     * MessageFormat template: {0} takes the point of enforcement already passed through
     * DAOUtil.toLiteral and {1} a ready-made IN list; the ORDER BY is required because
     * retrieveACLsByINClause starts a new list each time the object ID changes from one row to the
     * next.
     */
    private static final String ACL_GET_TEMPLATE =
        "SELECT OBJECTID, PRINCIPALID, PERMISSIONID" +
        " FROM SPSSSEC_ACCESS_CONTROL" +
        " WHERE POE = {0}" +
        " AND OBJECTID IN ({1})" +
        " ORDER BY OBJECTID";

    /**
     * Removes every row of one resource, the owner row included, which is why an update is a full
     * delete followed by a full re-insert.
     */
    private static final String ACL_DELETE_SQL =
        "DELETE FROM SPSSSEC_ACCESS_CONTROL" +
        " WHERE  POE = ?" +
        " AND OBJECTID = ?";

    /**
     * Parameters by position are point of enforcement, object ID, principal ID and permission ID,
     * as set in getAddACLSQLStatement.
     */
    private static final String ACL_ADD_SQL =
        "INSERT INTO SPSSSEC_ACCESS_CONTROL (POE, OBJECTID, PRINCIPALID, PERMISSIONID) VALUES (?,?,?,?)";

    /**
     * The GUID column holds the plugin ID a permission was registered under, so rows without one
     * are not loaded into the permission map.
     */
    private static final String PERMISSION_GET_SQL =
        "SELECT PERMISSIONID, NAME, DISPLAYNAME, GUID" +
        " FROM SPSSSEC_PERMISSION_TYPES" +
        " WHERE GUID IS NOT NULL";

    /**
     * Deletes every permission type registered under one plugin ID, which is stored in the GUID
     * column.
     */
    private static final String PERMISSION_DELETE_TEMPLATE =
        "DELETE FROM SPSSSEC_PERMISSION_TYPES WHERE GUID = {0}";

    /**
     * MessageFormat inserts the arguments exactly as given, so each value is passed through
     * DAOUtil.toLiteral before formatting; {3} receives the plugin ID.
     */
    private static final String PERMISSION_INSERT_TEMPLATE =
        "INSERT INTO SPSSSEC_PERMISSION_TYPES (PERMISSIONID, NAME, DISPLAYNAME, GUID) " +
        "VALUES({0}, {1}, {2}, {3})";

    /**
     * Used by removePrincipal when a point of enforcement is given; the template below is used
     * when it is null and covers every point of enforcement.
     */
    private static final String REMOVE_PRINCIPAL_TEMPLATE_POE =
        "DELETE FROM SPSSSEC_ACCESS_CONTROL WHERE PRINCIPALID = {0} AND POE = {1}";

    private static final String REMOVE_PRINCIPAL_TEMPLATE =
        "DELETE FROM SPSSSEC_ACCESS_CONTROL WHERE PRINCIPALID = {0}";

    //========================================= PUBLIC ================================================

    @Override
    public void createAccessControlList(Subject subject, AccessControlList accessControlList)
        throws SecurityException
    {
        // The connection opened here is shared by the existence check and the insert, and it is
        // closed in the finally block; no commit is issued, so the insert follows the connection's
        // auto-commit setting.
        Connection connection = null;
        try {
            connection = ConnectionFactory.getConnection();
            // A resource counts as existing only when it has at least one stored row, so a list
            // saved with no entries and no owner looks the same as no list.
            boolean aclExists = aclExists(accessControlList, connection);
            if (aclExists) {
                Object[] parameters = new Object[] { accessControlList.getControlledResource(), subject };
                throw new SecurityException(SecurityException.ACL_ALREADY_EXISTS, parameters);
            }

            // The existence check comes first, so an existing list is reported as
            // ACL_ALREADY_EXISTS even to a subject that is not the owner.
            checkOwnerIsSubject( subject, accessControlList );
            executeAddACLSQL(accessControlList, connection);
        }
        catch (SQLException eSQL) {
            throw new SecurityException(SecurityException.SQL_EXCEPTION, eSQL);
        }
        finally {
            closeConnection(connection);
        }
    }

    /**
     * Does nothing when the subject is the system admin.
     *
     * Otherwise, does nothing if the specified ACLs owner is a primary identifier of
     * the specified subject.
     *
     * Otherwise, throws an AuthorizationException.  The subject should be the system admin
     * or derive from the owner.
     *
     * @param subject
     * @param accessControlList
     * @throws AuthorizationException
     */
    private void checkOwnerIsSubject(Subject subject, AccessControlList accessControlList)
            throws AuthorizationException
    {
        // The admin passes no matter who the owner is.
        if ( subject.isAdmin() )
            return;
        String owner = accessControlList.getOwner();
        // A null owner fails this test, so only the admin may store a list that has no owner.
        if ((owner != null) && owner.equals(subject.getPrimaryUserPrincipalID()))
            return;
        Object[] parameters = new Object[] { accessControlList.getControlledResource(), subject };
        throw new AuthorizationException(parameters);
    }


    /**
     * Opens its own connection and delegates; because the connection passed on is not null, the
     * lookup leaves it open and it is closed in the finally block here.
     */
    @Override
    public AccessControlList getAccessControlList(Subject subject, ControlledResource controlledResource)
        throws SecurityException
    {
        Connection connection = null;
        try {
            connection = ConnectionFactory.getConnection();
            return getAccessControlList(subject, controlledResource, connection);
        }
        catch (SQLException e) {
            throw new SecurityException(SecurityException.SQL_EXCEPTION, e);
        }
        finally {
            closeConnection(connection);
        }
    }

    @Override
    public AccessControlList getAccessControlList(Subject subject, ControlledResource controlledResource,
        Connection inConnection)
        throws SecurityException
    {
        // A resource with no stored rows gets a new empty list with a null owner, returned without
        // any READ check.
        AccessControlList accessControlList = retrieveACLOrNullIfEmpty(controlledResource, inConnection);
        if (accessControlList == null) {
            return createEmptyACL(controlledResource);
        }

        // The stored list is returned only after the checker's check for READ on it has returned.
        AccessCheckerFactory.createAccessChecker().check(subject, accessControlList, ObjectPermission.READ);
        return accessControlList;
    }

    /**
     * Permission comes from the stored list (MODIFY_ACL) when one exists, otherwise from owning
     * the new list. With no connection passed in, the delete and the insert run in one transaction
     * on a connection opened here, with auto-commit turned off and restored afterwards; with a
     * caller's connection, no commit or rollback is issued, so the caller owns the transaction.
     */
    @Override
    public void updateAccessControlList(Subject subject, AccessControlList accessControlList, Connection inConnection)
        throws SecurityException
    {
        Connection connection = inConnection;
        try {
            // When connection is still null here, the lookup opens and closes a separate
            // connection of its own before the update connection is opened.
            AccessControlList existingACL = retrieveACLOrNullIfEmpty(accessControlList.getControlledResource(), connection);
            if (existingACL != null) {
                AccessCheckerFactory.createAccessChecker().check(subject, existingACL, ObjectPermission.MODIFY_ACL);
            } else {
                checkOwnerIsSubject( subject, accessControlList );
            }
            // The saved value is only used to restore a connection that this method opened.
            boolean autoCommitBefore = false;
            if (connection == null) {
                connection = ConnectionFactory.getConnection();
                autoCommitBefore = connection.getAutoCommit();
                connection.setAutoCommit(false);
            }

            try {
                // Delete before insert: the delete clears every old row, owner row included, so
                // the insert can write the full new list without conflicts.
                executeDeleteACLSQL(accessControlList.getControlledResource(), connection);
                executeAddACLSQL(accessControlList, connection);
            }
            catch (SQLException eUpdate) {
                // Rollback and restore only on a connection opened here; the rethrow reaches the
                // outer catch, which wraps it in a SecurityException.
                if (inConnection == null) {
                    connection.rollback();
                    connection.setAutoCommit(autoCommitBefore);
                }
                throw eUpdate;
            }

            if (inConnection == null) {
                connection.commit();
                connection.setAutoCommit(autoCommitBefore);
            }
        }
        catch (SQLException eSQL) {
            throw new SecurityException(SecurityException.SQL_EXCEPTION, eSQL);
        }
        finally {
            // A caller's connection stays open.
            if (inConnection == null) {
                closeConnection(connection);
            }
        }
    }

    @Override
    public void updateAccessControlList(Subject subject, AccessControlList accessControlList) throws SecurityException {
        // Passing null makes the three-argument overload use its own connection and transaction.
        updateAccessControlList(subject, accessControlList, null);
    }

    /**
     * Unlike updateAccessControlList, this requires a stored list (ACL_DOES_NOT_EXIST otherwise)
     * and always checks MODIFY_ACL on it. With batch support, the returned delete and add
     * statements only hold queued batches, which the caller must execute and close; without it,
     * the rows are deleted and inserted while the statements are built and committed here on the
     * caller's connection.
     */
    @Override
    public Collection<PreparedStatement> getUpdateAccessControlListStatements(Subject subject, AccessControlList accessControlList,
        Connection connection)
        throws SecurityException
    {
        PreparedStatement deleteStatement = null;
        PreparedStatement addStatement = null;
        try {
            AccessControlList existingACL = retrieveACLOrNullIfEmpty(accessControlList.getControlledResource(), connection);
            if (existingACL == null) {
                Object[] parameters = new Object[] { accessControlList.getControlledResource(), subject };
                throw new SecurityException(SecurityException.ACL_DOES_NOT_EXIST, parameters);
            }
            AccessCheckerFactory.createAccessChecker().check(subject, existingACL, ObjectPermission.MODIFY_ACL);
            // Auto-commit is switched off only without batch support, because only then do the
            // updates run during statement building.
            boolean supportsBatch = connection.getMetaData().supportsBatchUpdates();
            boolean autoCommitBefore = connection.getAutoCommit();
            if (!supportsBatch) {
                connection.setAutoCommit(false);
            }
            deleteStatement = getDeleteACLStatement(accessControlList.getControlledResource(), connection, supportsBatch);
            addStatement = getAddACLSQLStatement(accessControlList, connection, supportsBatch);
            if (!supportsBatch) {
                connection.commit();
                connection.setAutoCommit(autoCommitBefore);
            }

            // The list holds the delete first and the add second, so running the batches in list
            // order clears the old rows before the new ones are inserted.
            ArrayList<PreparedStatement> statements = new ArrayList<PreparedStatement>(2);
            statements.add(deleteStatement);
            statements.add(addStatement);

            return statements;
        }
        catch (SQLException eSQL) {
            // Both close calls accept null, so a failure before either statement was built still
            // reaches the exception below.
            closeStatement(addStatement);
            closeStatement(deleteStatement);
            throw new SecurityException(SecurityException.SQL_EXCEPTION, eSQL);
        }
    }

    /**
     * When nothing is stored, an empty list is returned with no permission check; otherwise, after
     * MODIFY_ACL is checked, it returns one delete statement that holds a queued batch, or that
     * has already run when the driver lacks batch support.
     */
    @Override
    public Collection<PreparedStatement> getDeleteAccessControlListStatements(Subject subject, ControlledResource controlledResource,
        Connection connection)
        throws SecurityException
    {
        try {
            boolean supportsBatch = connection.getMetaData().supportsBatchUpdates();
            AccessControlList acl = retrieveACLOrNullIfEmpty(controlledResource, connection);
            ArrayList<PreparedStatement> deleteList = new ArrayList<PreparedStatement>(1);
            if (acl != null) {
                AccessCheckerFactory.createAccessChecker().check(subject, acl, ObjectPermission.MODIFY_ACL);
                PreparedStatement deleteStatement = getDeleteACLStatement(controlledResource, connection, supportsBatch);
                deleteList.add(deleteStatement);
            }
            return deleteList;
        }
        catch (SQLException eSQL) {
            throw new SecurityException(SecurityException.SQL_EXCEPTION, eSQL);
        }
    }

    /**
     * Passing null makes the three-argument overload open and close its own connection.
     */
    @Override
    public void deleteAccessControlList(Subject subject, ControlledResource controlledResource)  throws SecurityException {
        deleteAccessControlList(subject, controlledResource, null);
    }

    /**
     * Does nothing when the resource has no stored rows. No commit is issued, so on a connection
     * opened here the delete follows that connection's auto-commit setting.
     */
    @Override
    public void deleteAccessControlList(Subject subject, ControlledResource controlledResource, Connection inConnection)
        throws SecurityException
    {
        // With a null connection the lookup opens and closes its own, so the lookup and the delete
        // below run on different connections.
        AccessControlList acl = retrieveACLOrNullIfEmpty(controlledResource, inConnection);
        if (acl != null) {
            AccessCheckerFactory.createAccessChecker().check(subject, acl, ObjectPermission.MODIFY_ACL);
            Connection connection = inConnection;
            try {
                if (inConnection == null) {
                    connection = ConnectionFactory.getConnection();
                }
                executeDeleteACLSQL(controlledResource, connection);
            }
            catch (SQLException eSQL) {
                throw new SecurityException(SecurityException.SQL_EXCEPTION, eSQL);
            }
            finally {
                if (inConnection == null) {
                    closeConnection(connection);
                }
            }
        }
    }

    /**
     * Every permission must carry the same non-null plugin ID; the old rows of that plugin are
     * deleted and the new ones inserted as separate steps. With an empty collection the loop
     * leaves pluginID null, and that null is what unregisterPermissions receives.
     */
    @Override
    public void registerPermissions(Subject subject, Collection<Permission> permissions) throws SecurityException {
        String pluginID = null;

        // throw an exception if not all permissions have the same pluginID.
        for (Permission permission : permissions) {
            String permissionPluginID = permission.getPluginID();
            if (permissionPluginID == null) {
                throw new SecurityException(SecurityException.PERMISSION_PLUGINID_NULL);
            }
            if (pluginID == null) {
                pluginID = permissionPluginID;
            }
            else if (!pluginID.equals(permissionPluginID)) {
                throw new SecurityException(SecurityException.PERMISSION_PLUGINID_NOT_SAME);
            }
        }

        // remove permissions previously registered under this plugin ID
        unregisterPermissions(subject, pluginID);

        try {
            // The anonymous SQLUpdate is created only for the work in writeRows; the object is not
            // kept.
            new SQLUpdate<Collection<Permission>>(permissions) {
                @Override
                public void writeRows(java.sql.Statement statement, Collection<Permission> permissions)
                    throws SQLException
                {
                    // One array is reused for every permission, and all four slots are overwritten
                    // on each pass.
                    Object[] args = new String[4];
                    for (Permission permission : permissions) {
                        args[0] = DAOUtil.toLiteral(permission.getID());
                        args[1] = DAOUtil.toLiteral(permission.getName());
                        String displayName = permission.getDisplayName();
                        // A missing display name is stored as a single space instead of null.
                        if (displayName == null) {
                            displayName = " ";
                        }

                        args[2] = DAOUtil.toLiteral(displayName);
                        // The plugin ID goes into the GUID column, which unregisterPermissions
                        // deletes by and PERMISSION_GET_SQL filters on.
                        args[3] = DAOUtil.toLiteral(permission.getPluginID());

                        String sql = MessageFormat.format(PERMISSION_INSERT_TEMPLATE, args);
                        statement.executeUpdate(sql);
                    }
                }
            };
        }
        catch (SQLException eSQL) {
            throw new SecurityException(SecurityException.SQL_EXCEPTION, eSQL);
        }
    }

    /**
     * Deletes every permission type row whose GUID equals the given plugin ID.
     */
    @Override
    public void unregisterPermissions(Subject subject, String pluginID) throws SecurityException {
        // delete permissions registered under this plugin ID
        try {
            new SQLUpdate<Object>(pluginID) {
                @Override
                public void writeRows(java.sql.Statement statement, Object object)
                    throws SQLException
                {
                    Object[] args = new String[] { DAOUtil.toLiteral(pluginID) };
                    String sql = MessageFormat.format(PERMISSION_DELETE_TEMPLATE, args);
                    statement.executeUpdate(sql);
                }
            };
        }
        catch (SQLException eSQL) {
            throw new SecurityException(SecurityException.SQL_EXCEPTION, eSQL);
        }
    }

    /**
     * Checks only that the subject is admin or the owner; unlike createAccessControlList it does
     * not look for an existing list. Without batch support, the rows are inserted while the
     * statement is built, under the connection's auto-commit setting.
     */
    @Override
    public Collection<PreparedStatement> getCreateAccessControlListStatements(Subject subject, AccessControlList accessControlList,
        Connection connection)
        throws SecurityException
    {
        checkOwnerIsSubject( subject, accessControlList );

        PreparedStatement addStatement = null;
        try {
            boolean supportsBatch = connection.getMetaData().supportsBatchUpdates();
            addStatement = getAddACLSQLStatement(accessControlList, connection, supportsBatch);

            ArrayList<PreparedStatement> statements = new ArrayList<PreparedStatement>(2);
            statements.add(addStatement);

            return statements;
        }
        catch (SQLException eSQL) {
            closeStatement(addStatement);
            throw new SecurityException(SecurityException.SQL_EXCEPTION, eSQL);
        }
    }

    //========================================= PRIVATE ===============================================

    private void executeDeleteACLSQL(ControlledResource controlledResource, Connection connection)
        throws SQLException, SecurityException
    {
        // In batch mode the delete runs here; otherwise getDeleteACLStatement has already executed
        // it. In either case the statement is closed before returning.
        boolean supportsBatch = connection.getMetaData().supportsBatchUpdates();
        PreparedStatement deleteStatement = getDeleteACLStatement(controlledResource, connection, supportsBatch);
        try {
            if (supportsBatch) {
                deleteStatement.executeBatch();
            }
        }
        finally {
            closeStatement(deleteStatement);
        }
    }

    /**
     * True when at least one row is stored for the list's resource.
     */
    private boolean aclExists(AccessControlList accessControlList, Connection connection)
        throws SecurityException
    {
        return (retrieveACLOrNullIfEmpty(accessControlList.getControlledResource(), connection) != null);
    }

    /**
     * Runs the chunk query with a single-element IN list and returns the list keyed by the
     * resource's ID, or null when no row matched. The lookup relies on a ResourceID built from the
     * stored OBJECTID string being equal to getID(); for example, an ID whose toString() is "42"
     * is found under new ResourceID("42").
     */
    public AccessControlList retrieveACLOrNullIfEmpty(ControlledResource controlledResource, Connection inConnection)
        throws SecurityException
    {
        Hashtable<ResourceID, AccessControlList> result = new Hashtable<ResourceID, AccessControlList>();
        String poe = controlledResource.getPointOfEnforcement();
        String resourceID = controlledResource.getID().toString();
        ArrayList<String> resourceList = new ArrayList<String>(1);
        resourceList.add(resourceID);
        String idINPredicate = LineBuilder.buildSQL(resourceList);
        retrieveACLsByINClause(poe, idINPredicate, result, inConnection );
        return result.get(controlledResource.getID());
    }

    /**
     * In batch mode the queued inserts run here; otherwise they ran while the statement was built.
     * The statement is closed afterwards in either case.
     */
    private void executeAddACLSQL(AccessControlList accessControlList, Connection connection)
        throws SQLException, SecurityException
    {
        boolean supportsBatch = connection.getMetaData().supportsBatchUpdates();
        PreparedStatement insert = getAddACLSQLStatement(accessControlList, connection, supportsBatch);
        try {
            if (supportsBatch) {
                insert.executeBatch();
            }
        }
        finally {
            closeStatement(insert);
        }
    }

    /**
     * Returns an open statement that either holds one queued delete or has already executed it
     * once; the caller must close it.
     */
    private PreparedStatement getDeleteACLStatement(ControlledResource controlledResource, Connection connection,
        boolean supportsBatch)
        throws SQLException
    {
        PreparedStatement deleteStatement = connection.prepareStatement(ACL_DELETE_SQL);
        deleteStatement.setString(1, controlledResource.getPointOfEnforcement());
        deleteStatement.setString(2, controlledResource.getID().toString());
        addBatchOrExecuteUpdate(deleteStatement, supportsBatch);
        return deleteStatement;
    }

    private PreparedStatement getAddACLSQLStatement(AccessControlList accessControlList, Connection connection,
        boolean supportsBatch)
        throws SQLException
    {
        ControlledResource controlledResource = accessControlList.getControlledResource();
        String poe = controlledResource.getPointOfEnforcement();
        String oid = controlledResource.getID().toString();
        PreparedStatement insert = connection.prepareStatement(ACL_ADD_SQL);
        // Raw collection, so each element is cast to AccessControlEntry below.
        Collection accessControlEntries = accessControlList.getAccessControlEntries();
        for (Object entry : accessControlEntries) {
            AccessControlEntry accessControlEntry = (AccessControlEntry) entry;
            insert.setString(1, poe);
            insert.setString(2, oid);
            insert.setString(3, accessControlEntry.getPrincipalID());
            insert.setString(4, accessControlEntry.getPermissionID());
            addBatchOrExecuteUpdate(insert, supportsBatch);
        }

        // add the owner
        String owner = accessControlList.getOwner();
        if (owner != null) {
            insert.setString(1, poe);
            insert.setString(2, oid);
            insert.setString(3, owner);
            insert.setString(4, OWNER_PERMISSIONID);
            addBatchOrExecuteUpdate(insert, supportsBatch);
        }

        return insert;
    }

    /**
     * addBatch records the current parameter values, which lets the caller overwrite the
     * parameters for the next row straight away.
     */
    private void addBatchOrExecuteUpdate(PreparedStatement updateStatement, boolean supportsBatch)
        throws SQLException
    {
        if (supportsBatch) {
            updateStatement.addBatch();
        }
        else {
            updateStatement.executeUpdate();
        }
    }

    /**
     * Opens its own connection for the four-argument overload and closes it in the finally block.
     */
    @Override
    public Map getAccessControlListMap(Subject subject, String poe, Collection<ResourceID> resourceIDs)
        throws SecurityException
    {
        Connection connection = null;
        try {
            connection = ConnectionFactory.getConnection();
            return getAccessControlListMap(subject, poe, resourceIDs, connection);
        }
        catch (SQLException e) {
            throw new SecurityException(SecurityException.SQL_EXCEPTION, e);
        }
        finally {
            closeConnection(connection);
        }
    }

    /**
     * Each requested ID ends up mapped to its stored list when the subject may READ it, mapped to
     * a new empty list when nothing is stored, or left out when READ is refused. test returns a
     * boolean, so an unreadable entry is dropped without failing the whole call.
     */
    public Map getAccessControlListMap(Subject subject, String poe, Collection<ResourceID> resourceIDs,
        Connection inConnection)
        throws SecurityException
    {
        // A null point of enforcement, a null ID collection or an empty one gives an empty map
        // without a query.
        if ((poe == null) || (resourceIDs == null) || (resourceIDs.size() == 0)) {
            return new HashMap<ResourceID, AccessControlList>();
        }

        // The map returned here is changed in place below; the loop walks the requested IDs, not
        // the map, so adding and removing entries is allowed.
        Map<ResourceID, AccessControlList> aclsFromDatabase = retrieveNonEmptyACLs(poe, resourceIDs, inConnection);

        AccessChecker accessChecker = AccessCheckerFactory.createAccessChecker();

        for (ResourceID resourceID : resourceIDs) {
            AccessControlList acl = aclsFromDatabase.get(resourceID);
            if (acl == null) {
                // Empty lists get no READ check, matching the single-resource
                // getAccessControlList.
                aclsFromDatabase.put(resourceID, createEmptyACL(new ControlledResource(poe, resourceID)));
            }
            else if (!accessChecker.test(subject, acl, ObjectPermission.READ)) {
                aclsFromDatabase.remove(resourceID);
            }
        }

        return aclsFromDatabase;
    }

    //==================================== JDBC related methods =======================================

    private void closeResultSet(ResultSet rs)
        throws SecurityException
    {
        // A close failure is wrapped as a SecurityException; thrown from a finally block, it
        // replaces any exception already in flight.
        if (rs != null) {
            try {
                rs.close();
            }
            catch (SQLException e) {
                throw new SecurityException(SecurityException.SQL_EXCEPTION, e);
            }
        }
    }

    /**
     * Accepts null so callers can close statements that were never created.
     */
    private void closeStatement(Statement statement)
        throws SecurityException
    {
        if (statement != null) {
            try {
                statement.close();
            }
            catch (SQLException e) {
                throw new SecurityException(SecurityException.SQL_EXCEPTION, e);
            }
        }
    }

    /**
     * Accepts null so a failed getConnection still reaches the finally block without a second
     * error.
     */
    private void closeConnection(Connection connection)
        throws SecurityException
    {
        if (connection != null) {
            try {
                connection.close();
            }
            catch (SQLException eSQL) {
                throw new SecurityException(SecurityException.SQL_EXCEPTION, eSQL);
            }
        }
    }

    //--------------------------------------
    // Utilities for handling huge resource collections; when we need to pass huge numbers of resources,
    // we need to group them into manageable chunks
    //--------------------------------------

    private Map<ResourceID, AccessControlList> retrieveNonEmptyACLs(String poe,
        Collection<ResourceID> resourceIDsRequested, Connection inConnection)
        throws SecurityException
    {
        // Splits the requested IDs into IN lists of at most CHUNK_SIZE and merges every chunk's
        // result into one map. With 2000 IDs the sublists are [0,800), [800,1600) and [1600,2000):
        // endIndex begins at 800 and grows by 800, capped at numIDs, while startIndex follows it.
        if ((poe == null) || (resourceIDsRequested == null) || (resourceIDsRequested.size() == 0)) {
            return new HashMap<ResourceID, AccessControlList>();
        }

        Hashtable<ResourceID, AccessControlList> result = new Hashtable<ResourceID, AccessControlList>();

        // number of IDs per IN clause
        final int CHUNK_SIZE = 800;
        int numIDs = resourceIDsRequested.size();

        //
        // 0 .. 799, 800 .. 1599, 1600 .. 2399, ...
        //
        if (numIDs > CHUNK_SIZE) {
            // Copying into a list allows sublists by index; the iteration order of the given
            // collection decides which IDs share a chunk.
            ArrayList<ResourceID> resourcesAsList = new ArrayList<ResourceID>(resourceIDsRequested);
            int endIndex = CHUNK_SIZE; // exclusive
            for (int startIndex = 0; startIndex < numIDs; startIndex += CHUNK_SIZE) {
                List subList = resourcesAsList.subList(startIndex, endIndex); // in fact it is ArrayList.subList
                String idINPredicate = LineBuilder.buildSQL(subList);
                // Each chunk is its own query; with a null connection each one opens and closes a
                // connection of its own.
                retrieveACLsByINClause(poe, idINPredicate, result, inConnection);
                int nextEndIndex = endIndex + CHUNK_SIZE;
                // The cap makes the last sublist end exactly at numIDs; for 801 IDs the second
                // chunk is [800,801).
                endIndex = (nextEndIndex < numIDs) ? nextEndIndex : numIDs;
            }
        }
        else {
            String idINPredicate = LineBuilder.buildSQL(resourceIDsRequested);
            retrieveACLsByINClause(poe, idINPredicate, result, inConnection);
        }

        return result;
    }

    private void retrieveACLsByINClause(String poe, String idINPredicate, Hashtable<ResourceID, AccessControlList> result,
        Connection inConnection)
        throws SecurityException
    {
        Statement select = null;
        ResultSet rs = null;
        Connection connection = inConnection;
        try {
            if (connection == null) {
                connection = ConnectionFactory.getConnection();
            }
            select = connection.createStatement();
            Object[] args = new Object[] {DAOUtil.toLiteral(poe), idINPredicate};
            String sql = MessageFormat.format(ACL_GET_TEMPLATE, args);
            rs = select.executeQuery(sql);

            int index = 1;
            String lastResourceID = null;
            String resourceID = null;
            String owner = null;
            TreeSet<AccessControlEntry> accessPairs = new TreeSet<AccessControlEntry>();
            while (rs.next()) {
                // Columns are read by position in the order of the SELECT list: object ID,
                // principal, permission.
                index = 1;
                resourceID = rs.getString(index++);
                if (lastResourceID == null) {
                    lastResourceID = resourceID;
                }
                else if (!resourceID.equals(lastResourceID)) {
                    addACLToMap(poe, lastResourceID, owner, accessPairs, result);
                    // A fresh set is started instead of clearing the old one, so the set already
                    // handed to addACLToMap is not altered.
                    accessPairs = new TreeSet<AccessControlEntry>();
                    // Reset so a resource without an owner row does not inherit the previous
                    // resource's owner.
                    owner = null;
                    lastResourceID = resourceID;
                }
                String principalID = rs.getString(index++);
                String permissionID = rs.getString(index++);
                // The owner row becomes the list's owner instead of an entry.
                if (permissionID.equals(OWNER_PERMISSIONID) ) {
                    owner = principalID;
                }
                else {
                    AccessControlEntry accessPair = new AccessControlEntry(principalID, permissionID);
                    accessPairs.add(accessPair);
                }
            }
            // Flushes the final group; when the query returned no rows, resourceID is still null
            // and nothing is added.
            if (resourceID != null) {
                addACLToMap(poe, resourceID, owner, accessPairs, result);
            }
        }
        catch (SQLException eSQL) {
            throw new SecurityException(SecurityException.SQL_EXCEPTION, eSQL);
        }
        finally {
            closeResultSet(rs);
            closeStatement(select);
            // Closes the connection only when it was opened here.
            if (inConnection == null) {
                closeConnection(connection);
            }
        }
    }

    /**
     * The map key is rebuilt from the OBJECTID string, which is why lookups depend on ResourceID
     * equality with the caller's IDs.
     */
    private void addACLToMap(String poe, String resourceID, String owner, TreeSet<AccessControlEntry> accessPairs,
        Map<ResourceID, AccessControlList> result)
        throws com.qualara.security.core.IllegalArgumentException
    {
        AccessControlList accessControlList = new AccessControlList(new ControlledResource(poe, resourceID), owner, accessPairs);
        result.put(new ResourceID(resourceID), accessControlList);
    }

    /**
     * Built with a null owner through the two-argument constructor; nothing is stored in the
     * database.
     */
    private AccessControlList createEmptyACL(ControlledResource controlledResource) {
        return new AccessControlList(controlledResource, (String) null);
    }

    //--------------------------------------
    // Map<String, Permission> utilities
    //--------------------------------------

    @Override
    public Permission getPermission(Subject subject, String permissionID) throws SecurityException {
        // On the first call, loads every registered permission type keyed by Permission.getID()
        // and then adds the five built-in permissions, which replace any loaded row with the same
        // ID; that and every later call are then answered from the cache. An unknown ID gives
        // null.
        try {
            if (m_permssionMap == null) {
                Map<String, Permission> permissionMap = new HashMap<String, Permission>();

                new SQLQuery<Map<String, Permission>>(PERMISSION_GET_SQL, permissionMap) {
                    @Override
                    public boolean procResultSet(ResultSet resultSet, Map<String, Permission> map)
                        throws SQLException
                    {
                        // Column 1 (PERMISSIONID) is not read; the map key comes from the
                        // Permission built from plugin ID, name and display name.
                        String name = resultSet.getString(2);
                        String displayName = resultSet.getString(3);
                        String pluginID = resultSet.getString(4);
                        Permission permission = new Permission(pluginID, name, displayName);
                        addPermission(map, permission);
                        return true; // keep going
                    }
                };

                addPermission(permissionMap, ActionPermission.PERFORM);
                addPermission(permissionMap, ObjectPermission.DELETE);
                addPermission(permissionMap, ObjectPermission.MODIFY_ACL);
                addPermission(permissionMap, ObjectPermission.READ);
                addPermission(permissionMap, ObjectPermission.WRITE);
                // Assigned only after the map is complete, so a failed load leaves the cache null
                // and the next call loads again.
                m_permssionMap = permissionMap;
            }
        }
        catch (SQLException eSQL) {
            throw new SecurityException(SecurityException.SQL_EXCEPTION, eSQL);
        }
        return m_permssionMap.get(permissionID);
    }

    /**
     * Non-admin subjects must be authorized for the security/AccessPrivilegeAdminPrivilege action
     * first, so a null principal returns only after that check. With a null point of enforcement,
     * the principal's rows are deleted under every point of enforcement; the unused second
     * argument is then ignored by MessageFormat. The connection must not be null and is left open.
     */
    @Override
    public void removePrincipal(Subject subject, String principalID, String poe, Connection connection)
        throws SecurityException
    {
        // Checks that the subject is authorized to do this admin
        if (!subject.isAdmin()) {
            ActionServices.checkAuthorized(subject, "security/AccessPrivilegeAdminPrivilege",
                ActionPermission.PERFORM, connection);
        }

        if (principalID == null) {
            return;
        }

        Statement statement = null;
        try {
            String template = REMOVE_PRINCIPAL_TEMPLATE_POE;
            if (poe == null) {
                template = REMOVE_PRINCIPAL_TEMPLATE;
            }

            statement = connection.createStatement();
            Object[] args = new Object[] {DAOUtil.toLiteral(principalID), DAOUtil.toLiteral(poe)};
            String sql = MessageFormat.format(template, args);
            statement.executeUpdate(sql);
        }
        catch (SQLException e) {
            throw new SecurityException(SecurityException.SQL_EXCEPTION, e);
        }
        finally {
            closeStatement(statement);
        }
    }

    /**
     * Opens its own connection and closes it afterwards; unlike closeConnection, a failure to
     * close is only printed and not rethrown.
     */
    public void removePrincipal(Subject subject, String principalID, String poe) throws SecurityException {
        Connection connection = null;
        try {
            connection = ConnectionFactory.getConnection();
            removePrincipal(subject, principalID, poe, connection);
        }
        catch (SQLException e) {
            throw new SecurityException(SecurityException.SQL_EXCEPTION, e);
        }
        finally {
            try {
                if (connection != null) {
                    connection.close();
                }
            }
            catch (SQLException eSQL) {
                eSQL.printStackTrace();
            }
        }
    }

    /**
     * Keyed by Permission.getID(), so a later put with the same ID replaces the earlier
     * permission.
     */
    private void addPermission(Map<String, Permission> map, Permission permission) {
        map.put(permission.getID(), permission);
    }

    /**
     * Null until getPermission completes its first load; after that it answers every permission
     * lookup.
     */
    private Map<String, Permission> m_permssionMap = null;
}
