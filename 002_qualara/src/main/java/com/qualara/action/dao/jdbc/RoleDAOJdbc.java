/*
 * Copies role definitions between the security tables and a SaveRestoreRoles object tree, and only
 * for an admin subject. Export runs three queries in a fixed order: role rows fill a map keyed by
 * principal ID, then action grants and membership rows are attached to roles already in that map,
 * and rows for unknown roles are dropped. Import first deletes the stored roles, then for each
 * incoming role finds or creates its principal, adds members, merges actions and writes both back.
 * A failure on one role does not stop the others; the first failure is rethrown at the end.
 */
package com.qualara.action.dao.jdbc;

import com.qualara.action.dao.RoleDAO;
import com.qualara.action.internal.role.xml.Action;
import com.qualara.action.internal.role.xml.Role;
import com.qualara.action.internal.role.xml.SaveRestoreRoles;
import com.qualara.security.core.Principal;
import com.qualara.security.core.PrincipalFactory;
import com.qualara.security.core.SecurityException;
import com.qualara.security.core.Subject;
import com.qualara.security.nativestore.NativeDirectoryManager;
import com.qualara.security.nativestore.NativeDirectoryManagerFactory;
import com.qualara.security.nativestore.PrincipalData;
import com.qualara.security.nativestore.PrincipalDataRole;
import com.qualara.security.provider.internal.manager.RoleManager;
import com.qualara.security.schema.ModifiedRoleDefinition;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowCallbackHandler;

public class RoleDAOJdbc implements RoleDAO {
	private DataSource m_dataSource;
	private Subject m_subject;
	/**
	 * Only principal IDs starting with "//r" are read as roles.
	 */
	private static final String GET_ROLES = "SELECT PRINCIPALID, NAME FROM SPSSSEC_PRINCIPALS WHERE PRINCIPALID LIKE '//r%'";
	private static final String GET_ACTIONS = "SELECT PRINCIPALID, OBJECTID, PERMISSIONID FROM SPSSSEC_ACCESS_CONTROL WHERE POE='action' AND PERMISSIONID != '@owner'";
	/**
	 * CHILD and PARENT are renamed so column 1 is the member and column 2 is the role.
	 */
	private static final String GET_MEMBERS = "SELECT CHILD AS MEMBER, PARENT AS ROLE FROM SPSSSEC_HIERARCHY WHERE PARENT LIKE '//r%'";
	// Removes every role except the role administrators role
	private static final String DELETE_ROLES = "DELETE FROM SPSSSEC_PRINCIPALS WHERE TYPE = 2 AND PRINCIPALID != '//rNative//$$security/roleAdministrators'";
	/**
	 * Built by exportRoles and read by its row callbacks.
	 */
	private Map<String, Role> m_roleMap;
	public RoleDAOJdbc(DataSource datasource, Subject subject) {
		m_dataSource = datasource;
		m_subject = subject;
	}
	public SaveRestoreRoles exportRoles() throws SecurityException {
		if(!m_subject.isAdmin()) {
			throw new SecurityException(SecurityException.NO_PERMISSION);
		}
		// A new map on each export, so roles from an earlier call are not carried over.
		m_roleMap = new HashMap<String, Role>();
		JdbcTemplate jt = new JdbcTemplate(m_dataSource);
		jt.query(GET_ROLES,
			new RowCallbackHandler() {
				public void processRow(ResultSet rs) throws SQLException {
					Role role = new Role();
					String roleID = rs.getString(1);
					role.setPrincipalID(roleID);
					role.setName(rs.getString(2));
					m_roleMap.put(roleID, role);
				}
		});
		// Has to run after GET_ROLES, because an action is kept only if its role is already in the
		// map.
		jt.query(GET_ACTIONS, new RowCallbackHandler() {
				public void processRow(ResultSet rs) throws SQLException {
					String roleID = rs.getString(1);
					String actionID = rs.getString(2);
					String permissionID = rs.getString(3);
					Role role = m_roleMap.get(roleID);
					if(role != null) {
						Action action = new Action();
						action.setResourceID(actionID);
						action.setPermission(permissionID);
						role.addAction(action);
					}
				}
		});
		jt.query(GET_MEMBERS, new RowCallbackHandler() {
				public void processRow(ResultSet rs) throws SQLException {
					String memberID = rs.getString(1);
					String roleID = rs.getString(2);
					Role role = m_roleMap.get(roleID);
					if(role != null) {
						role.addMember(memberID);
					}
				}
		});
		SaveRestoreRoles srr = new SaveRestoreRoles();
		for(Role role : m_roleMap.values()) {
			srr.addRole(role);
		}
		return srr;
	}
	public void importRoles(SaveRestoreRoles roles) throws SecurityException {
		if(!m_subject.isAdmin()) {
			throw new SecurityException(SecurityException.NO_PERMISSION);
		}
		NativeDirectoryManager directoryManager = NativeDirectoryManagerFactory.createNativeDirectoryManager(m_subject);
		RoleManager roleManager = new RoleManager(m_subject);
		Role[] roleArray = roles.getRole();

		JdbcTemplate jt = new JdbcTemplate(m_dataSource);
		// Runs once, before any incoming role is handled.
		jt.execute(DELETE_ROLES);
		SecurityException firstError = null;
		for(Role role : roleArray){
			String roleID = role.getPrincipalID();

			try {
				PrincipalData pData = null;
				try {
					pData = directoryManager.getPrincipal(roleID);
				}
				catch(SecurityException se) {
					// The principal does not exist yet, so create it
					if(se.getExceptionCode() == SecurityException.NO_PRINCIPAL) {
						// Only NO_PRINCIPAL leads to a new role principal; any other code goes on
						// to the outer catch and counts as that role's error.
						pData = new PrincipalDataRole(role.getName());
					}
					else throw se;
				}

				String[] memberArray = role.getMember();
				for(String memberID : memberArray) {
					Principal principal = PrincipalFactory.createPrincipal(memberID);
					pData.addAssociatedPrincipal(principal);
				}

				// Add the role actions.
				Collection<String> current = roleManager.getActionsForRole(roleID );
				// Union of current and imported actions, so no existing action is removed: current
				// {a,b} plus imported {b,c} gives {a,b,c}.
				Set<String> actions = new HashSet<String>();
				actions.addAll(current);
				Action[] writeActions = role.getAction();
				for(Action write_action : writeActions) {
					actions.add(write_action.getResourceID());
				}
				ModifiedRoleDefinition rd = new ModifiedRoleDefinition();
				rd.setActionID(actions.toArray(new String[actions.size()]));
				rd.setPrincipalID(roleID);
				// The role administrators definition is left as it is, but its principal and
				// members are still updated below.
				if(!roleID.equals("//rNative//$$security/roleAdministrators")) {
					roleManager.updateRoleDefinition(rd);
				}

				// Update the data store...
				directoryManager.updatePrincipal(pData);
			} catch(SecurityException nse) {
				// An error occurred...
				nse.printStackTrace();
				// Keeps only the first error: if roles 2 and 4 of five fail, all five are tried
				// and role 2's exception is thrown.
				if(firstError == null) {
					firstError = nse;
				}
			}
		}
		if(firstError != null) {
			throw firstError;
		}

	}
}
