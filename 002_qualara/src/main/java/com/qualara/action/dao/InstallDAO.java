/*
 * Writes the actions described by a plugin's XML files into the action, navigation item and
 * permission tables, and keeps the access control manager in step. install first runs uninstall
 * for the plugin while keeping its ACLs. It then unmarshals each file listed by the
 * InputStreamManager into an Action and passes it to doFile, which registers permissions, replaces
 * the action row and adds navigation rows, in that order. uninstall finds the plugin's resource
 * IDs, optionally drops their ACLs, deletes their rows from all three tables and unregisters the
 * plugin's permissions. The subject and log entry given to the constructor are shared by all these
 * steps.
 */
package com.qualara.action.dao;

import com.qualara.action.ActionServices;
import com.qualara.action.xml.Action;
import com.qualara.action.xml.ActionChoice;
import com.qualara.action.xml.AvailablePermission;
import com.qualara.action.xml.Gateway;
import com.qualara.action.xml.Link;
import com.qualara.action.xml.NavItem;
import com.qualara.rdm.connection.ConnectionFactory;
import com.qualara.rdm.connection.util.dao.DAOUtil;
import com.qualara.rdm.connection.util.dao.SQLQuery;
import com.qualara.rdm.connection.util.dao.SQLUpdate;
import com.qualara.rdm.connection.util.dao.SQLUpdatePrepared;
import com.qualara.security.access.AccessControlList;
import com.qualara.security.access.ActionPermission;
import com.qualara.security.access.ControlledResource;
import com.qualara.security.access.ObjectPermission;
import com.qualara.security.access.Permission;
import com.qualara.security.access.admin.AccessControlManager;
import com.qualara.security.access.admin.AccessControlManagerFactory;
import com.qualara.security.core.PrincipalEveryone;
import com.qualara.security.core.Subject;
import com.qualara.setup.component.LogEntry;
import com.qualara.util.csv.LineBuilder;
import com.qualara.util.diraccess.InputStreamManager;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.exolab.castor.xml.Unmarshaller;
import org.xml.sax.InputSource;

/**
 * The purpose of this class is to insert the parsed action XML data into the
 * relational database. 
 */
public class InstallDAO 
    {
	
    
	/**
	 * Identity passed to every access control manager call made during install and uninstall.
	 */
	private Subject m_subject;

	/**
	 * Receives the step, error and exception records written by install, and the exception logged
	 * by the default permission lookup in doAction.
	 */
	private LogEntry m_logEntry;
	
	/**
	 * doAction binds the eight placeholders in this column order; URL, help links and description
	 * may be bound as null.
	 */
	private static final String ADD_ACTION_SQL= 
			"INSERT INTO SPSSACTION_ACTION (" +
			   "RESOURCEID, NAME, URL, HELP_ADMIN, HELP_USER, DEFAULT_PERMISSION, PLUGINID, DESCRIPTION" +
				") VALUES(?,?,?,?,?,?,?,?)";

	
	/**
	 * Link rows leave TARGETLOCUS null and gateway rows leave GROUPPING null; doNavItems binds the
	 * six values in this order.
	 */
	private static final String ADD_NAVITEM_SQL = "INSERT INTO SPSSACTION_NAV_ITEM " + 
	"(RESOURCEID, NAME, GROUPPING, LOCUS, TARGETLOCUS, ORDERING" +
	") VALUES(?,?,?,?,?,?)";
	
	/**
	 * One row per permission ID an action offers, written by doPermissions.
	 */
	private static final String ADD_AVAILPERM_SQL = "INSERT INTO SPSSACTION_PERMISSIONS " + 
	"(RESOURCEID, PERMISSIONID" +
	") VALUES(?,?)";
	
	/**
	 * uninstall fills {0} with the plugin ID converted by DAOUtil.toLiteral, so this query has no
	 * placeholders to bind.
	 */
	private static final String DEL_GETRESOURCEIDS = "SELECT RESOURCEID FROM SPSSACTION_ACTION " + 
	"WHERE PLUGINID = {0}";
	
	/**
	 * Created once per instance by the factory and used for permission lookup, registration and
	 * ACL changes.
	 */
	private AccessControlManager m_accessControlManager;
	
	/**
	 * Maps the name of each of the five built-in permissions to its permission object, so
	 * doPermissions can tell a plugin's own permission names from built-in ones.
	 */
	public static final HashMap BUILTIN_PERMISSIONS = new HashMap(); 
	
	static
		{
			BUILTIN_PERMISSIONS.put(ActionPermission.PERFORM.getName(),ActionPermission.PERFORM);
			BUILTIN_PERMISSIONS.put(ObjectPermission.DELETE.getName(),ObjectPermission.DELETE);
			BUILTIN_PERMISSIONS.put(ObjectPermission.MODIFY_ACL.getName(),ObjectPermission.MODIFY_ACL);
			BUILTIN_PERMISSIONS.put(ObjectPermission.READ.getName(),ObjectPermission.READ);
			BUILTIN_PERMISSIONS.put(ObjectPermission.WRITE.getName(),ObjectPermission.WRITE);
		}
	
	/**
	 * Obtains its own access control manager; the subject and log entry are kept for all later
	 * calls.
	 */
	public InstallDAO(Subject subject, LogEntry logEntry)
		{
			m_subject = subject;
			m_logEntry = logEntry;
			m_accessControlManager = AccessControlManagerFactory.createAccessControlManager();
		}

	
	/**
	 * Returns true only if the preliminary uninstall and every file succeeded; a failure in one
	 * file is logged and the remaining files are still processed. Example: with three files where
	 * the second fails to parse, the first and third are installed and the result is false.
	 */
	public boolean install(InputStreamManager inputStreamManager, String pluginID)
		{
			boolean isOK = true;
			// 1. delete all rows belonging to PLUGINID (ACLs are kept)
			try 
				{
					// Passing false keeps the existing ACLs of the plugin's actions, while their
					// rows and the plugin's permissions are removed before being written again
					// below.
					uninstall(pluginID, false);
				}
			catch (Throwable eT)
				{
					m_logEntry.exception(eT);
					isOK = false;
					// keep going; installing the actions is still attempted
				}
			
			List fileNames = inputStreamManager.listFiles();
			// 2. for each file: insert new items
			Action action = null;
			for (Iterator iFileNames = fileNames.iterator(); iFileNames.hasNext(); )
				{
					try
						{
							// Reset on each pass so the error message below names a resource ID
							// only when this file was parsed; a file that fails to unmarshal logs
							// just the exception.
							action = null;
							String fileName = (String) iFileNames.next();
							m_logEntry.startStep("action: " + fileName);
							InputStream inputStream = inputStreamManager.getInputStream(fileName);
							InputSource inputSource = new InputSource(inputStream);
							// Castor maps the XML document onto the Action class.
							action = (Action) Unmarshaller.unmarshal(Action.class, inputSource);
							doFile(action, pluginID);
							m_logEntry.doneOK();
						}
					catch(Throwable eT)
						{
							if (action != null)
								m_logEntry.error("Action install exception installing: " + action.getResourceID());
							m_logEntry.exception(eT);
							m_logEntry.doneFail();
							isOK = false;
						}
					
				}
			return isOK;
		}

	/**
	 * Runs the three steps in sequence; an exception in one skips the later steps for this action
	 * and reaches the per-file handler in install.
	 */
	private void doFile(Action action, String pluginID) throws SQLException, com.qualara.security.core.SecurityException
		{	
			doPermissions(action, pluginID);
			doAction(action, pluginID);
			doNavItems(action);
		}

	/**
	 * Writes the action row after normalising its default permission to a permission ID, then, for
	 * hidden actions open to everyone, grants that permission to the Everyone principal.
	 */
	private void doAction(Action action, String pluginID) throws SQLException, com.qualara.security.core.SecurityException
		{
			String defaultPermission = action.getDefaultPermission();

			// check if not qualified
			if (defaultPermission.indexOf("/") == -1)
				{
					// first check if builtin
					try
						{
							// An unqualified name is first looked up as a built-in by prefixing
							// "/"; if the lookup throws, the exception is logged and the name is
							// stored unchanged.
							Permission maybeBuiltin = m_accessControlManager.getPermission(m_subject, "/" + defaultPermission);
							if (maybeBuiltin != null)
								{
									// A built-in match is stored by its ID.
									defaultPermission = maybeBuiltin.getID();
								}
							else
								{
									// no, qualify it with the pluginID
									try
										{
											// Not built in: the name is qualified with the plugin
											// ID through the Permission constructor; if that fails
											// the stack trace is printed and the bare name is
											// kept.
											defaultPermission = new Permission(pluginID,defaultPermission).getID(); 
										}
									catch (Exception e)
										{
											e.printStackTrace();
										}
								}
						}
					catch (com.qualara.security.core.SecurityException e)
						{
							m_logEntry.exception(e);
						}
				}
			Connection connection = null;
			PreparedStatement addActionStatement = null;
			// The resource ID keys both the delete of the old nav and action rows and the insert
			// of the new one, so writing an action again replaces its row instead of adding a
			// second one.
			String actionResourceID = action.getResourceID();
			try
				{
					connection = ConnectionFactory.getConnection();
					
					// Delete child links
					
					PreparedStatement deleteNavItemsStatement = connection.prepareStatement(DELETE_NAVITEM_SQL);
					deleteNavItemsStatement.setString(1, actionResourceID);
					int updates = deleteNavItemsStatement.executeUpdate();
					
					// Delete old action
					PreparedStatement deleteActionStatement = connection.prepareStatement(DELETE_ACTION_SQL);
					deleteActionStatement.setString(1, actionResourceID);
					updates = deleteActionStatement.executeUpdate();
					addActionStatement = connection.prepareStatement(ADD_ACTION_SQL);
					addActionStatement.setString(1, actionResourceID);
					addActionStatement.setString(2,	action.getName());
					// URL stays null unless the action's choice is a link; a gateway-only action
					// has no URL of its own.
					String url = null;
					ActionChoice actionChoice = action.getActionChoice();
					if (actionChoice != null)
						{
							Link link = actionChoice.getLink();
							if (link != null)
								url = link.getUrl();
						}
					addActionStatement.setString(3,	url);
					addActionStatement.setString(4,	action.getHelpLinkAdmin());	
					addActionStatement.setString(5,	action.getHelpLinkUser());
					addActionStatement.setString(6,	defaultPermission);
					addActionStatement.setString(7,	pluginID);
					addActionStatement.setString(8,  action.getDescription());
					updates = addActionStatement.executeUpdate();
				}
			finally
				{
					// Runs even when a statement throws, so the connection is closed on failure
					// too.
					if (addActionStatement != null)
						addActionStatement.close();
					if (connection != null)
						connection.close();
				}
				// Runs after the connection is closed: only actions listed as hidden and marked
				// everyone-accessible get an ACL entry giving the Everyone principal the resolved
				// default permission, and the updated ACL is saved through the manager.
				if (ActionServices.getHiddenActionIDs().contains(actionResourceID) && action.getEveryoneAccessible())
					{
						ControlledResource controlledResource 
							= new ControlledResource("action", actionResourceID);
						AccessControlList acl = m_accessControlManager.getAccessControlList(m_subject, controlledResource);
						acl.addAccessControlEntry(PrincipalEveryone.getPrincipalID(), defaultPermission);
						m_accessControlManager.updateAccessControlList(m_subject, acl);
					}
		}

	/**
	 * Inserts one nav row per NavItem of the action's link and one more row for its gateway, if
	 * any; an action with neither writes nothing.
	 */
	private void doNavItems(Action action) throws SQLException
		{
			// writeRows receives the action passed here as its argument and uses the same prepared
			// statement for every insert.
			SQLUpdatePrepared writer = new SQLUpdatePrepared(ADD_NAVITEM_SQL, action)
				{
					public void writeRows(PreparedStatement preparedStatement, Object arg) throws SQLException
						{
							Action action = (Action) arg;
							String resourceID = action.getResourceID();

							ActionChoice actionChoice = action.getActionChoice();
							if (actionChoice != null)
								{
									Link link = actionChoice.getLink();
									if (link != null)
										{
											NavItem[] navItems = link.getNavItem();
											for (int iNavItems = 0; iNavItems < navItems.length; iNavItems++)
												{
													NavItem navItem = navItems[iNavItems];
													preparedStatement.setString(1, resourceID);
													String name = action.getName();
													// A nav item's own name overrides the action name:
													// with action name Reports and no item name the row
													// stores Reports, with item name Run it stores Run.
													String overrideName = navItem.getName(); 
													if (overrideName != null)
														name = overrideName;
													preparedStatement.setString(2, name);
													preparedStatement.setString(3, navItem.getGroup());
													preparedStatement.setString(4, navItem.getLocus().toString());
													// Link rows have no target locus.
													preparedStatement.setString(5, null);
													preparedStatement.setInt(6, navItem.getOrder());
													preparedStatement.executeUpdate();
												}
										}
									// A gateway row stores the target locus that NavListEngine
									// follows, and has no group.
									Gateway gateway = actionChoice.getGateway();
									if (gateway != null)
										{
											preparedStatement.setString(1,resourceID );
											String name = action.getName();
											preparedStatement.setString(2,name);
											preparedStatement.setString(3,null);
											preparedStatement.setString(4, gateway.getLocus());
											preparedStatement.setString(5, gateway.getTargetlocus());
											preparedStatement.setInt(6, gateway.getOrder());
											preparedStatement.executeUpdate();
										}
								}
						}				
			};
		
		}

	/**
	 * Registers the action's non-built-in permissions with the access control manager, then writes
	 * one SPSSACTION_PERMISSIONS row per offered permission, built-in or not.
	 */
	private void doPermissions(Action action, String pluginID) throws com.qualara.security.core.SecurityException, SQLException 
		{
			// make a list of permissions to be added. (not incl built-ins)
			List permissionsToBeAdded = new ArrayList();
			List availablePermissionIDs = new ArrayList();
			AvailablePermission[] availablePermissions = action.getAvailablePermission();
			for (int iAvailablePermission = 0; iAvailablePermission < availablePermissions.length; iAvailablePermission++)
				{
					AvailablePermission availablePermission = availablePermissions[iAvailablePermission];
					String permissionName = availablePermission.getName();
					// The plugin-qualified permission is built for every entry but used only when
					// the name is not built in.
					Permission permission = new Permission(pluginID, permissionName,availablePermission.getDisplayName());
					// see if built-in
					Permission builtInPermission = (Permission) BUILTIN_PERMISSIONS.get(permissionName);
					if (builtInPermission == null)
						{
							permissionsToBeAdded.add(permission);
							availablePermissionIDs.add(permission.getID());
						}
					else
						{
							availablePermissionIDs.add(builtInPermission.getID());
						}
				}
			// Called even when the list is empty, for example when every offered permission is
			// built in.
			m_accessControlManager.registerPermissions(m_subject,permissionsToBeAdded); 
				
					
					// write rows to permissions table
					ActionPerms actionPerms = new ActionPerms(action,availablePermissionIDs);
					// The action and its permission ID list travel together as the single writer
					// argument, pairing the action's resource ID with each ID in list order.
					SQLUpdatePrepared writer = new SQLUpdatePrepared(ADD_AVAILPERM_SQL,actionPerms)
						{
							public void writeRows(PreparedStatement preparedStatement, Object arg) throws SQLException
								{
									ActionPerms ap = (ActionPerms) arg;
									String resourceID = ap.m_action.getResourceID();
									Iterator iPermissionIDs = ap.m_permsID.iterator();
									while (iPermissionIDs.hasNext())
										{
											String permissionID = (String) iPermissionIDs.next();
											preparedStatement.setString(1,resourceID);
											preparedStatement.setString(2,permissionID);
											preparedStatement.executeUpdate();
										}
								}
					};
					
		}
	
	/**
	 * Holder that lets the permission writer receive both the action and its permission IDs
	 * through one Object argument.
	 */
	class ActionPerms
		{
			Action m_action;
			List m_permsID;

			public ActionPerms(Action action,List permsID)
				{
					m_action = action;
					m_permsID = permsID;
				}
		
		}
	
	/**
	 * Full removal: also deletes the ACL of every action the plugin installed.
	 */
	public boolean uninstall(String pluginID)  throws SQLException, com.qualara.security.core.SecurityException
		{
			return uninstall(pluginID, true);
		}
	
	/**
	 * Returns true, or throws from the query, ACL, delete or unregister step. When the plugin has
	 * no action rows it returns straight after the query, so no ACLs are deleted and no
	 * permissions are unregistered.
	 */
	public boolean uninstall(String pluginID, boolean deleteACLs) throws SQLException, com.qualara.security.core.SecurityException
		{
			final List resourceIDs = new ArrayList();
			Object[] args = {DAOUtil.toLiteral(pluginID)};
			String sqlGetIResourceIDs = MessageFormat.format(DEL_GETRESOURCEIDS,args);
			
			// Each result row adds its RESOURCEID to resourceIDs, which is read just below.
			SQLQuery reader = new SQLQuery(sqlGetIResourceIDs,resourceIDs)
				{
					public boolean procResultSet(ResultSet resultSet, Object collector) throws SQLException
						{
							List ids = (List) collector;
							ids.add(resultSet.getString(1));
							return true;
						}
			};
			
			if (resourceIDs.size() == 0)
				{
					return true;
				}
			if (deleteACLs)
				{
					// delete the ACL of each resourceID
					Iterator iResourceIDs = resourceIDs.iterator();
					while (iResourceIDs.hasNext())
						{
							String resourceID = (String) iResourceIDs.next();
							ControlledResource controlledResource 
							= new ControlledResource("action", resourceID);
							// Each action's ACL is addressed by resource type "action" and its
							// resource ID, the same form doAction uses when granting Everyone
							// access.
							m_accessControlManager.deleteAccessControlList(m_subject, controlledResource);
						}
				}
					
			
			// 1. delete all nav rows
			// 2. delete actions rows
			// 3. delete all permissions rows
			Object[] deleteArgs = {LineBuilder.buildSQL(resourceIDs)};
			// All three deletes use the same IN list built from the collected IDs; nav rows go
			// first, then action rows, then permission rows.
			SQLUpdate deleteAll = new SQLUpdate(deleteArgs)
				{
					public void writeRows(Statement statement, Object args)
							throws SQLException
						{
							Object[] args2 = (Object[]) args;
							String sqlNavItems = MessageFormat.format("DELETE FROM SPSSACTION_NAV_ITEM WHERE RESOURCEID IN({0})", args2);
							statement.executeUpdate(sqlNavItems);
							String sqlAction = MessageFormat.format("DELETE FROM SPSSACTION_ACTION WHERE RESOURCEID IN({0})", args2);
							statement.executeUpdate(sqlAction);
							String sqlPerms = MessageFormat.format("DELETE FROM SPSSACTION_PERMISSIONS WHERE RESOURCEID IN({0})", args2);
							statement.executeUpdate(sqlPerms);
						}
			}; 
			
			// 4. unregister the plugin's permissions.
			m_accessControlManager.unregisterPermissions(m_subject, pluginID);
			
			return true;
		}

	/**
	 * Single-row delete used by doAction to clear an action before reinserting it.
	 */
	private static final String DELETE_ACTION_SQL = "DELETE FROM SPSSACTION_ACTION WHERE RESOURCEID = ?";
	
	/**
	 * Clears an action's nav rows in doAction, run before its action row is deleted.
	 */
	private static final String DELETE_NAVITEM_SQL = "DELETE FROM SPSSACTION_NAV_ITEM WHERE RESOURCEID = ?";
	
	}
