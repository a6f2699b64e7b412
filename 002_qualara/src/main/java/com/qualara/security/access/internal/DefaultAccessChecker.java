package com.qualara.security.access.internal;

import com.qualara.action.ActionServices;
import com.qualara.rdm.connection.util.dao.DAOUtil;
import com.qualara.rdm.connection.util.dao.SQLQuery;
import com.qualara.security.access.AccessChecker;
import com.qualara.security.access.AccessControlList;
import com.qualara.security.access.ActionPermission;
import com.qualara.security.access.AuthorizationException;
import com.qualara.security.access.ControlledResource;
import com.qualara.security.access.ObjectPermission;
import com.qualara.security.access.Permission;
import com.qualara.security.access.admin.internal.AccessControlManagerDAO;
import com.qualara.security.access.admin.internal.AccessFilter;
import com.qualara.security.core.Subject;
import com.qualara.util.TagValuePair;
import com.qualara.util.csv.LineBuilder;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Default access checker for determining access privileges based on 
 * an access control list.
 */
public class DefaultAccessChecker extends AccessChecker
{	
	/**
	 * role definition action
	 */
	private static final String ROLE_DEFINITION_ACTION = "security/roleDefinition"; //$NON-NLS-1$

	/**
	 * string format sub-select statement for checking item by item
	 * parameters: PrincipalIDs, PermissionID , PrincipalID, PermissionID, POE
	 */
	private static final String SUBSELECT_TEMPLATE =
	"SELECT DISTINCT OBJECTID FROM SPSSSEC_ACCESS_CONTROL WHERE ((PRINCIPALID IN ({0}) AND PERMISSIONID = {1}) OR (PRINCIPALID = {2} AND PERMISSIONID = {3})) AND POE = {4}"; //$NON-NLS-1$
	
	/**
	 * string format sub-select statement for checking item by row
	 * parameters: PrincipalIDs, PermissionID , PrincipalID, PermissionID, POE
	 */
	private static final String SUBSELECT_TEMPLATE_ANY =
	"SELECT DISTINCT OBJECTID FROM SPSSSEC_ACCESS_CONTROL WHERE PRINCIPALID IN ({0}) AND POE = {4}"; //$NON-NLS-1$
	
	/**
	 * string format sub-select prefix for performance purposes
	 * parameters: Condition, PrincipalIDs, POE, Column alias
	 */
	private static final String SUBSELECTPREFIX_TEMPLATE =
	"SELECT DISTINCT {0} AS {3} FROM SPSSSEC_ACCESS_CONTROL WHERE PRINCIPALID IN ({1}) AND POE = {2}"; //$NON-NLS-1$
	
	// Need to reconstruct to what is missing:
	// FROM ID.ID JOIN WHERE ID.ID = <ID.ID to be filtered>
	//  becomes "... From .. ID.ID JOIN, SPSSSEC_ACESS_CONTROL WHERE ID.ID = ACC.OBJID AND ACC.PRINCIPALID IN () AND POE = <POE>
	/**
	 * string format join suffix for performance purposes
	 * parameters: Condition, PrincipalIDs, POE, JoinColumn
	 */
	private static final String JOINSUFFIX_TEMPLATE =
		", SPSSSEC_ACCESS_CONTROL WHERE {3} = {0} AND PRINCIPALID IN ({1}) AND POE = {2}"; //$NON-NLS-1$
	
	/**
	 * string format, find owner
	 * parameters: Owner Prinicipal ID, OwnerPermisson ID, POE
	 */
	private static final String OWNER_TEMPLATE =
	"SELECT DISTINCT OBJECTID FROM SPSSSEC_ACCESS_CONTROL WHERE PRINCIPALID = {0} AND PERMISSIONID = {1} AND POE = {2}"; //$NON-NLS-1$
	
	/**
	 * string format, get authorized object IDs.
	 * parameters: PrincipalIDs, POE
	 */
	private static final String OBJECTS_FOR_PRINCIPAL =
	"SELECT OBJECTID, PERMISSIONID FROM SPSSSEC_ACCESS_CONTROL WHERE PRINCIPALID IN({0}) AND POE = {1}"; //$NON-NLS-1$
    
	/**
	 * string format, filter out from given set
	 * parameters: PrincipalIDs, POE, ObjectIDs
	 */
	private static final String OBJECTS_FILTER =
	"SELECT DISTINCT OBJECTID FROM SPSSSEC_ACCESS_CONTROL WHERE PRINCIPALID IN({0}) AND POE = {1} AND OBJECTID IN ({2})"; //$NON-NLS-1$

    
	/**
	 * 	@see AccessChecker#check(Subject, AccessControlList, Permission) 
	 */
    public void check(Subject subject, AccessControlList acl, Permission desiredPermission)
        throws AuthorizationException
    {
		// Passing is silent; only a failed test produces an AuthorizationException, carrying the
		// controlled resource and the subject so the caller can report what was denied.
		if (test(subject, acl, desiredPermission)) {
			return;
		}
		
		Object[] params = {acl.getControlledResource(), subject};
        throw new AuthorizationException(params);
    }
    
	/**
	 * 	@see AccessChecker#test(Subject, AccessControlList, Permission) 
	 */
    public boolean test(Subject subject, AccessControlList acl, Permission desiredPermission)
    {
        // A null subject is denied rather than rejected, so callers never get an exception from a
        // missing login here.
        if (subject == null) {
            return false;
        }

        // if it is an admin, return always true.
        if(subject.isAdmin())
        	return true;	

		// No ACL means nothing grants access, so a non-admin subject is denied; admins were
		// already let through above.
		if(acl == null)
			return false;
        
        ControlledResource controlledResource = acl.getControlledResource();
        // temp hack for role definitions
        if (controlledResource.getPointOfEnforcement().equals("action") //$NON-NLS-1$
        		&& desiredPermission instanceof ObjectPermission)
        {
        	// Any object permission on an "action" resource is granted to a subject who may
        	// perform the role definition action, whatever the ACL holds.
        	if(ActionServices.checkAccess(subject, ROLE_DEFINITION_ACTION, ActionPermission.PERFORM))
        		return true;
        }

        
        //otherwise, compare given permission with ACL listing        
        
        //check if owner.
        //before we hit the permission table, ensure that subject is owner.
        String aclOwner = acl.getOwner();
        if (aclOwner != null)
        {
            String principlePrincipalID = subject.getPrimaryUserPrincipalID();        	
            // The owner compare ignores case, so "Bob" and "bob" match; a null primary principal
            // ID would throw here whenever an owner is set.
            if (aclOwner.compareToIgnoreCase(principlePrincipalID) == 0)
                return true;
        }

        // Each principal of the subject (user, groups, roles) is tried in turn; the first assigned
        // permission that matches ends the search.
        Collection principalIDs = subject.getPrincipalIDs();
        for(Object principalIDEntry: principalIDs) {
            String principalID = (String)principalIDEntry;
            String[] assignedPermissions = acl.getPermissionIDs(principalID);
            // Assumes getPermissionIDs returns an empty array, not null, for a principal with no
            // entries.
            int nAssignedPermssionsLength = assignedPermissions.length;
            for(int iAssignedPermissions = 0; iAssignedPermissions < nAssignedPermssionsLength; iAssignedPermissions++) {
                if(implies(assignedPermissions[iAssignedPermissions], desiredPermission)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    
    /**
     * @see AccessChecker#check(Subject, ControlledResource, Permission)
     */
    public void check(Subject subject, ControlledResource resource, Permission desiredPermission)
        throws com.qualara.security.core.SecurityException
    {
    	// A null connection lets the DAO use its own connection instead of one from a running
    	// transaction.
    	this.check(subject, resource, desiredPermission, (Connection)null);
    }
    /**
     * @param connection sometimes, there is transaction in progress so we need to check this out.
     */
    public void check(Subject subject, ControlledResource resource, Permission desiredPermission, Connection connection)
			throws com.qualara.security.core.SecurityException
	{
    	AccessControlManagerDAO aclMgrDAO = new AccessControlManagerDAO();
		AccessControlList accessControlList = aclMgrDAO.retrieveACLOrNullIfEmpty(resource, connection);
		// An empty ACL is replaced by one with no owner, so only the admin and role definition
		// rules in test can grant access.
		if(accessControlList == null) {
			check(subject, new AccessControlList(resource, (String)null), desiredPermission);
			return;
		}


		check(subject, accessControlList, desiredPermission);
    }
    
    /**
     * @see AccessChecker#test(Subject, ControlledResource, Permission)
     */
    public boolean test(Subject subject, ControlledResource resource, Permission desiredPermission)
    {    	
    	if (subject == null) 
            return false;    	

        // if it is an admin, return always true.
        if(subject.isAdmin())
        	return true;
        
        AccessControlManagerDAO aclMgrDAO = new AccessControlManagerDAO();
        try {
            // The ACL is read outside any caller transaction, so uncommitted changes by the caller
            // are not seen.
            AccessControlList accessControlList = aclMgrDAO.retrieveACLOrNullIfEmpty(resource, null);
            if(accessControlList == null)
                accessControlList = new AccessControlList(resource, (String)null);
            return test(subject, accessControlList, desiredPermission);
        }
        catch(com.qualara.security.core.SecurityException e) {
            // A lookup failure counts as a denial, unlike check, which lets the SecurityException
            // reach the caller.
            return false;
        }
    }
    
    /**
     * @see AccessChecker#getSQLSubSelect(String, Subject, Permission)
     */
	public String getSQLSubSelect(String poe, Subject subject,
			Permission desiredPermission) {
		
		// Null tells the caller to add no restriction for an admin; callers must handle that
		// rather than embed "null" in their SQL.
		if (subject.isAdmin())
			return null;	

        String principalINPredicate = LineBuilder.buildSQL(subject.getPrincipalIDs());
        String permission = null;
        if(desiredPermission != null)
        	permission = desiredPermission.getID();
        // The order must match the numbered placeholders of SUBSELECT_TEMPLATE: principal list,
        // permission, primary principal, the owner marker, POE.
        Object[] args = new Object [] { 
				principalINPredicate,
				DAOUtil.toLiteral(permission),
				DAOUtil.toLiteral(subject.getPrimaryUserPrincipalID()),
				DAOUtil.toLiteral("@owner"), //$NON-NLS-1$
				DAOUtil.toLiteral(poe) };

        // Rows for the primary principal that hold "@owner" also match, so owned objects pass
        // without an explicit permission entry.
        String sql = SUBSELECT_TEMPLATE;

        // target item to be used in ACL has to exists as perm is not specified.
        if(desiredPermission == null)
        	sql = SUBSELECT_TEMPLATE_ANY;
        
    	return MessageFormat.format(sql, args);      
	}
	
    /**
     * @see AccessChecker#getSQLSubSelectPrefix(String, Subject, String, String)
     */
	public String getSQLSubSelectPrefix(String poe, Subject subject,
			String objectIDPrefix, String columnName) {

		if (subject.isAdmin())
			return null;		
		
        String principalINPredicate = LineBuilder.buildSQL(subject.getPrincipalIDs());
        // The object ID column is prefixed with the given literal, so with prefix "X" an OBJECTID
        // of 42 becomes X42 and can be compared with the caller's column.
        String concat = DAOUtil.contat(DAOUtil.toLiteral(objectIDPrefix), "OBJECTID"); //$NON-NLS-1$

		// columnName is inserted as is, not as a literal, because it is the alias of the selected
		// column.
		Object[] args = new Object [] {
				concat,
				principalINPredicate, 
				DAOUtil.toLiteral(poe),
				columnName
				};
		String sql = SUBSELECTPREFIX_TEMPLATE;
		return MessageFormat.format(sql, args);      		
	}
	
	/**
     * @see AccessChecker#getSQLJoinSuffix(String, Subject, String, String)	 
	 */
	public String getSQLJoinSuffix(String poe, Subject subject,
			String objectIDPrefix, String columnName) {
		if (subject.isAdmin())
			return null;		
		
        // The suffix starts with a comma, so it must follow the caller's last FROM table and
        // replace that query's own WHERE keyword.
        String principalINPredicate = LineBuilder.buildSQL(subject.getPrincipalIDs());
        String concat = DAOUtil.contat(DAOUtil.toLiteral(objectIDPrefix), "OBJECTID"); //$NON-NLS-1$

		Object[] args = new Object [] {
				concat,
				principalINPredicate, 
				DAOUtil.toLiteral(poe),
				columnName
				};
		// Argument 3 is a column of the caller's query and goes in unquoted, to be set equal to
		// the prefixed object ID.
		String sql = JOINSUFFIX_TEMPLATE;
		return MessageFormat.format(sql, args);
	}
	
	/**
     * @see AccessChecker#getSQLOwner(String, Subject)	 
	 */
	public String getSQLOwner(String poe, Subject subject) {

		if (subject.isAdmin())
			return null;	
		
		// Only rows that name the primary principal with the "@owner" permission match; group or
		// role ownership is not counted.
		Object[] args = new Object [] {
				DAOUtil.toLiteral(subject.getPrimaryUserPrincipalID()), 
				DAOUtil.toLiteral("@owner"), //$NON-NLS-1$
				DAOUtil.toLiteral(poe)
				};
		
		String sql = OWNER_TEMPLATE;
		return MessageFormat.format(sql, args);		
	}
	
	
	   /**
     * @see AccessChecker#getAuthorizedObjectIDs(String, Subject)
     */
	public Collection getAuthorizedObjectIDs(String poe, Subject subject) {

		// Null means no restriction for an admin, which is not the same as the empty list a failed
		// query returns.
		if (subject.isAdmin())
			return null;	

        String principalINPredicate = LineBuilder.buildSQL(subject.getPrincipalIDs());
		Object[] args = new Object [] {
				principalINPredicate,
				DAOUtil.toLiteral(poe)
				};

		String sql = MessageFormat.format(OBJECTS_FOR_PRINCIPAL, args);
        
		// Each pair holds an object ID and one permission ID, so an object with several
		// permissions appears more than once.
		ArrayList<TagValuePair> result = new ArrayList<TagValuePair>();
        try
        {
            new SQLQuery<List<TagValuePair>>(sql, result)
            {
                public boolean procResultSet(ResultSet rs, List<TagValuePair> list) throws SQLException {
                    String objectID = rs.getString(1);
                    String permissionID = rs.getString(2);
                    list.add(new TagValuePair(objectID, permissionID));
                    return true;
                }
            };
        }        
        catch(SQLException e) {
            // failed to retrieve IDs from the datastore
            Logger.getInstance(this.getClass()).error("UserID: " + subject.getUserID() + "POE: " + poe, e); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return result;	
	}
	
	   /**
	 * @see com.qualara.security.access.AccessChecker#filterAuthorized(Subject, java.lang.String, java.util.Set, java.sql.Connection)
     */
	public Set<String> filterAuthorized(Subject subject, String poe,
			Set<String> desiredResources, Connection connection)
	{
    	if(subject == null)
    	{
    		return new HashSet<String>();
    	}
    	
		// The admin gets back the same set instance, not a copy.
		if (subject.isAdmin())
			return desiredResources;
		
		
		// Null or empty input is returned as given, before the POE check, so a null POE with an
		// empty set yields the empty set, not a new one.
		if(desiredResources == null || desiredResources.size() == 0) {
			return desiredResources; // could be null or empty
		}
		// With no POE nothing can match, so everything is filtered out.
		if(poe == null) {
			return new HashSet<String>();
		}
		
   	   	 // encode: we pass identifier list as in clause.
   	   	 String sql =  MessageFormat.format(OBJECTS_FILTER, new Object [] {
   			 LineBuilder.buildSQL(subject.getPrincipalIDs()),
   			 DAOUtil.toLiteral(poe),
   			 LineBuilder.buildSQL(desiredResources)
       	 	}) ;

   	 	Set<String> result = new HashSet<String>();
        try
        {
            // The given connection lets this run inside the caller's transaction; the permission
            // ID is not checked, any entry for the POE passes.
            new SQLQuery<Set<String>>(sql, result, connection)
            {
                public boolean procResultSet(ResultSet rs, Set<String> list) throws SQLException {
                    String objectID = rs.getString(1);
                    list.add(objectID);
                    return true;
                }
            };
        }        
        catch(SQLException e) {
            // failed to retrieve IDs from the datastore
            Logger.getInstance(this.getClass()).error("UserID: " + subject.getUserID() + "POE: " + poe, e); //$NON-NLS-1$ //$NON-NLS-2$
        }

        return result;	
	}

	
	public Collection filter(Subject subject, Collection resources, Permission desiredPermission, String poe)
    {
        return AccessFilter.filter(resources, subject, desiredPermission, poe);
    }
	
    /**
      * Helper to determine if a permission implies another permission
      *
      * @param    givenPermission  a Permission object
      *
      * @return   true if impliedPermission is implied by
      *           this permission, false otherwise.
      */
    private static boolean implies(String givenPermission, Permission impliedPermission)
    {
        if ((givenPermission == null) || (impliedPermission == null)) {
            return false;
        }
        
		//the permission checking is based on exact match of permission id
		String id = impliedPermission.getID();
		// Permission IDs must match exactly, including case; there is no wildcard or hierarchy.
		return givenPermission.equals(id);
     }

	
}
