/*
 * Manages role definitions, where a role is a role principal plus the set of "action" resources it
 * may PERFORM. Every public method except getActionsForRole first checks that the constructing
 * Subject may perform security/roleDefinition. That same Subject is passed to every access-control
 * call and becomes the owner of any action ACL that has none. Create and update both clear the
 * role's existing action grants and then add a PERFORM entry on each listed action's ACL; only
 * create does this on one JDBC connection with an explicit commit. getActionsForRole reads grants
 * back through SQL, or lists every non-hidden action for admin roles.
 */
package com.qualara.security.provider.internal.manager;

import com.qualara.action.ActionInfo;
import com.qualara.action.ActionServices;
import com.qualara.rdm.connection.ConnectionFactory;
import com.qualara.rdm.connection.util.dao.DAOUtil;
import com.qualara.rdm.connection.util.dao.SQLQuery;
import com.qualara.security.access.AccessControlList;
import com.qualara.security.access.ActionPermission;
import com.qualara.security.access.ControlledResource;
import com.qualara.security.access.admin.AccessControlManager;
import com.qualara.security.access.admin.AccessControlManagerFactory;
import com.qualara.security.core.PrincipalRole;
import com.qualara.security.core.SecurityException;
import com.qualara.security.core.Subject;
import com.qualara.security.nativestore.NativeDirectoryManager;
import com.qualara.security.nativestore.NativeDirectoryManagerFactory;
import com.qualara.security.nativestore.PrincipalDataRole;
import com.qualara.security.provider.ProviderServiceException;
import com.qualara.security.schema.ModifiedRoleDefinition;
import com.qualara.security.schema.NewRoleDefinition;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

import org.apache.log4j.Logger;

public class RoleManager {
  
  /**
   * Caller identity used for authorization and as the default ACL owner in every method.
   */
  private final Subject m_subject;
  
  /**
   * MessageFormat template: the doubled single quotes come out as the literal 'action', and {0}
   * receives the SQL literal built by DAOUtil.toLiteral; the join keeps only granted resources
   * that exist as actions, and DISTINCT collapses repeated entries for one action.
   */
  private static final String ACTIONS_FOR_ROLE_TEMPLATE = "SELECT DISTINCT TA.RESOURCEID FROM SPSSSEC_ACCESS_CONTROL TC INNER JOIN SPSSACTION_ACTION TA ON "
      + " TA.RESOURCEID = TC.OBJECTID WHERE POE = ''action'' AND TC.PRINCIPALID =  {0}";
  /**
   * Yields a single count row; isRoleAdmin treats a count of exactly 1 as admin, so 0 or any
   * larger count gives false.
   */
  private static final String ISADMIN_TEMPLATE = "SELECT COUNT(*) ADMIN FROM SPSSSEC_PRINCIPALS WHERE PRINCIPALID = {0} AND TYPE = 2 AND ADMIN = 1";  
  /**
   * Action the caller must be allowed to PERFORM before creating, updating or deleting a role.
   */
  private static final String ROLE_DEFINITION_ACTION = "security/roleDefinition";

  
  /**
   * No authorization happens here; each mutating method performs its own check.
   */
  public RoleManager(Subject subject) throws SecurityException {
    m_subject = subject;
  }

  /**
   * Replaces the role's action grants with exactly the listed actions; an empty action array
   * leaves the role with no action grants.
   */
  public void updateRoleDefinition(ModifiedRoleDefinition modifiedRoleDefinition) throws SecurityException {
    Subject subject = m_subject;
    checkHasRoleDefinition(subject);

    String principalID = modifiedRoleDefinition.getPrincipalID();
    NativeDirectoryManager nativeDirectoryManager = NativeDirectoryManagerFactory.createNativeDirectoryManager( m_subject );
    // Admin roles cannot be redefined here; they are reported with MODIFY_ADMIN_ROLE before any grant is
    // touched.
    if( nativeDirectoryManager.isAdminRole( principalID ) ) {
      throw new SecurityException( SecurityException.MODIFY_ADMIN_ROLE, modifiedRoleDefinition
          .getPrincipalID() );
    }

    // update the actions
    AccessControlManager accessControlManager = AccessControlManagerFactory.createAccessControlManager();
    // Clearing first makes this a replacement rather than a merge: an action left out of the new
    // definition loses its grant.
    accessControlManager.removePrincipal( m_subject, principalID, "action" ); // reset the actions

    String[] actionIDs = modifiedRoleDefinition.getActionID();
    int nActionIDs = actionIDs.length;
    for( int iActionID = 0; iActionID < nActionIDs; iActionID++ ) {
      String actionID = actionIDs[iActionID];
      ControlledResource controlledResource = new ControlledResource( "action", actionID );
      AccessControlList accessControlList = accessControlManager.getAccessControlList( m_subject, controlledResource );
      // An ACL created for an action with no owner gets the caller as owner before the entry is
      // added and stored.
      if (accessControlList.getOwner() == null) {
        accessControlList.setOwner( m_subject.getPrimaryUserPrincipalID() );
      }
      accessControlList.addAccessControlEntry( principalID, ActionPermission.PERFORM.getID() );

      accessControlManager.updateAccessControlList( m_subject, accessControlList );
    }
  }

  private void checkHasRoleDefinition( Subject subject ) throws SecurityException {
    // Is the user authorized to do this
    ActionServices.checkAuthorized( subject, ROLE_DEFINITION_ACTION, ActionPermission.PERFORM );
  }

  /**
   * The role's principal ID is derived from its name through PrincipalRole, so the new directory
   * entry and the grants refer to the same ID.
   */
  public void createRoleDefinition(NewRoleDefinition newRoleDefinition) throws SecurityException { //NOSONAR
    checkHasRoleDefinition(m_subject);
    Connection connection = null;
    try {
      try {
        connection = ConnectionFactory.getConnection();
        // With auto-commit off, the grant removal and ACL updates that take this connection become
        // permanent only at the commit below, or are rolled back on SQLException.
        connection.setAutoCommit(false);
        String name = newRoleDefinition.getName();
        String principalID = new PrincipalRole(name).getID();
        NativeDirectoryManager nativeDirectoryManager = NativeDirectoryManagerFactory.createNativeDirectoryManager(m_subject);
        PrincipalDataRole newRole = new PrincipalDataRole(name);
        nativeDirectoryManager.addPrincipal(newRole);

        AccessControlManager accessControlManager = AccessControlManagerFactory.createAccessControlManager();
        // Clears any grants already stored under this ID, so the resulting set equals the listed
        // actions.
        accessControlManager.removePrincipal(m_subject, principalID, "action", connection);

        String[] actionIDs = newRoleDefinition.getActionID();
        int nActionIDs = actionIDs.length;
        for (int iActionID = 0; iActionID < nActionIDs; iActionID++) {
          String actionID = actionIDs[iActionID];
          ControlledResource controlledResource = new ControlledResource("action", actionID);
          AccessControlList accessControlList = accessControlManager.getAccessControlList(m_subject, controlledResource, connection);
          if (accessControlList.getOwner() == null) {
            accessControlList.setOwner(m_subject.getPrimaryUserPrincipalID());
          }
          accessControlList.addAccessControlEntry(principalID, ActionPermission.PERFORM.getID());
          accessControlManager.updateAccessControlList(m_subject, accessControlList, connection);
        }

        connection.commit();
      } catch (SQLException e) {
        if (connection != null) {
          connection.rollback();
        }
        // Rethrown after rollback so the outer handler can map it: a duplicate-row SQL state
        // becomes DUPLICATE, anything else SQL_EXCEPTION.
        throw e;
      } finally {
        // Runs on success and failure alike; on failure the rollback has already happened before
        // the close.
        if (connection != null) {
          connection.close();
        }
      }
    } catch (SQLException eSQL) {
      if (DAOUtil.isDuplicateRow(eSQL.getSQLState())) {
        throw new ProviderServiceException(ProviderServiceException.DUPLICATE);
      }
      throw new SecurityException(SecurityException.SQL_EXCEPTION, eSQL);
    }
  }

  public Collection<String> getActionsForRole( String principalID ) throws SecurityException { //NOSONAR

    final Collection<String> results = new ArrayList<String>();
    // For admin roles the stored grants are ignored and the answer is derived from the action
    // registry instead.
    if( isRoleAdmin( principalID ) ) {
      // for admin roles we want them to see ALL of the actions, effectively they have them
      Set<String> hiddenActionIDs = ActionServices.getHiddenActionIDs();
      Collection<ActionInfo> allActions = ActionServices.getActionMap().values();
      for( ActionInfo actionInfo : allActions ) {
        if( !hiddenActionIDs.contains( actionInfo.getResourceID() ) ) {
          results.add( actionInfo.getResourceID() );
        }
      }
    } else {
      try {
        // Each row handed to procResultSet adds its first column, the action resource ID, to
        // results, which is then returned.
        new SQLQuery<Collection<String>>( MessageFormat.format( ACTIONS_FOR_ROLE_TEMPLATE, 
                                                                new Object[] {DAOUtil.toLiteral( principalID ) } ), results ) 
        {
          
          public boolean procResultSet( ResultSet rs, Collection<String> data ) throws SQLException {
            String string = rs.getString( 1 );
            data.add( string );
            return true;
          }
        }; //NOSONAR
      } catch( SQLException eSQL ) {
        throw new SecurityException( SecurityException.SQL_EXCEPTION, eSQL );
      }
    }
    return results;
  }

  /**
   * The one-element array lets the anonymous SQLQuery subclass set the answer; a SQLException is
   * logged and the method returns false.
   */
  private boolean isRoleAdmin( String principalID ) {
    final boolean result[] = new boolean[1]; //NOSONAR
    try {
      new SQLQuery( MessageFormat.format( ISADMIN_TEMPLATE, new Object[] { DAOUtil.toLiteral( principalID ) } ) ) {
        public boolean procResultSet( ResultSet rs, Object data ) throws SQLException {
          int adminCount = rs.getInt( 1 );
          result[0] = adminCount == 1;
          return false;
        }
      };
    } catch( SQLException e ) {
      Logger.getLogger(getClass()).error( "", e );
    }

    return result[0];
  }

  /**
   * Only the principal's action grants are removed; this method does not touch the native
   * directory entry.
   */
  public void delete(String rolePrincialID) throws SecurityException {
    checkHasRoleDefinition(m_subject);

    // Delete any security
    AccessControlManager accessControlManager = AccessControlManagerFactory.createAccessControlManager();
    accessControlManager.removePrincipal(m_subject, rolePrincialID, "action");
  }


}
