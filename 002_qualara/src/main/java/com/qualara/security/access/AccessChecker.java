/*
 * Abstract contract for deciding whether a Subject holds a Permission, either against an access
 * control list or against a controlled resource. check is declared to throw
 * AuthorizationException, while test returns a boolean. Other members filter collections, list
 * authorized object IDs, or build SQL fragments that restrict queries on a table. The SQL prefix,
 * join-suffix and owner helpers throw RuntimeException here unless a subclass overrides them.
 */
package com.qualara.security.access;

import com.qualara.security.core.Subject;

import java.sql.Connection;
import java.util.Collection;
import java.util.Set;

public abstract class AccessChecker {

	public abstract void check( Subject subject, AccessControlList accessControlList, Permission permission) throws AuthorizationException;

	public abstract boolean test( Subject subject, AccessControlList accessControlList, Permission permission);

    public abstract void check( Subject subject, ControlledResource rsrc, Permission permission) throws AuthorizationException, com.qualara.security.core.SecurityException;

    public abstract boolean test( Subject subject, ControlledResource rsrc, Permission permission);

    public abstract Collection filter( Subject subject, Collection coll, Permission permission, String idField );

    public abstract String getSQLSubSelect( String tableName, Subject subject, Permission permission );

    public String getSQLSubSelectPrefix( String poe, Subject subject, String objectIDPrefix, String columnName ) {
        throw new RuntimeException("Not implemented");
    }

    public String getSQLJoinSuffix( String poe, Subject subject, String objectIDPrefix, String columnName ) {
        throw new RuntimeException("Not implemented");
    }

    public String getSQLOwner(String poe, Subject subject ) {
        throw new RuntimeException("Not implemented");
    }
    
    public abstract Collection getAuthorizedObjectIDs( String tableName, Subject subject );

    public abstract Set<String> filterAuthorized(Subject subject, String tableName, Set<String> objectIDs, Connection cx);
}
