/*
 * Applies stored rules that grant an extra action to existing roles, both after setup and when
 * saved roles are restored. The rule set is read from a file in the security component directory,
 * can be extended with mergeMigration, and is written back by writeMigration. migrateSetup exports
 * all roles, lets each rule whose install conditions match mark roles, then pushes updated
 * definitions of the marked roles through RoleManager. migrateRestore instead applies restore
 * conditions to roles the caller passes in. Both paths share i_savedRoles and i_modifiedRoles,
 * which migrateRoles fills.
 */
package com.qualara.security.internal;

import com.qualara.action.dao.jdbc.RoleDAOJdbc;
import com.qualara.action.internal.role.xml.Action;
import com.qualara.action.internal.role.xml.Role;
import com.qualara.action.internal.role.xml.SaveRestoreRoles;
import com.qualara.rdm.connection.ConnectionException;
import com.qualara.rdm.connection.ConnectionFactory;
import com.qualara.security.authentication.InternalAdmin;
import com.qualara.security.core.SecurityException;
import com.qualara.security.core.Subject;
import com.qualara.security.migration.xml.AddActionToRole;
import com.qualara.security.migration.xml.Migration;
import com.qualara.security.migration.xml.PackageVersion;
import com.qualara.security.migration.xml.SaveVersion;
import com.qualara.security.nativestore.NativeDirectoryManager;
import com.qualara.security.nativestore.NativeDirectoryManagerFactory;
import com.qualara.security.provider.internal.manager.RoleManager;
import com.qualara.security.schema.ModifiedRoleDefinition;
import com.qualara.setup.component.services.Services;
import com.qualara.setup.component.services.VersionInfoBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.sql.DataSource;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.xml.sax.InputSource;

public class SecurityMigration {
	/**
	 * File name of the master rule set, resolved inside the security component directory by both
	 * the constructor and writeMigration.
	 */
	private static final String MASTER_MIGRATION = "security.migration";
	
	private Migration i_migrationSpec;
	private Subject i_subject;
	private DataSource i_dataSource;
	/**
	 * Roles the current pass works on; replaced at the start of each migrateSetup or
	 * migrateRestore, and its role objects are changed in place by migrateRoles.
	 */
	private SaveRestoreRoles i_savedRoles;
	/**
	 * Roles that got at least one action added; nothing in this class clears it, so it accumulates
	 * across passes.
	 */
	private Set<Role> i_modifiedRoles = new HashSet<Role>();
	
	/**
	 * When no rule file exists, an empty Migration is used so later loops find no rules; the
	 * internal admin subject and data source fetched here are reused for every role export and
	 * update.
	 */
	public SecurityMigration() throws SecurityException, MarshalException, ValidationException, IOException, ConnectionException {
		File securityDir = Services.getComponentDirectory("C2FDF0D3-4CF1-450A-8AD3-E0DF9293DAEE");
		File migrationFile = new File(securityDir, MASTER_MIGRATION);
		if (migrationFile.exists()) {
			// Decoded as UTF-8, the same encoding writeMigration writes, and the reader is closed
			// even when unmarshalling fails.
			InputStreamReader migrationReader = new InputStreamReader(new FileInputStream(migrationFile), "UTF-8");
			try {
				i_migrationSpec = (Migration) Unmarshaller.unmarshal(Migration.class, migrationReader);
			} finally {
				migrationReader.close();
			}
		} else {
			i_migrationSpec = new Migration();
		}
		i_subject=InternalAdmin.getInternalAdmin();
		i_dataSource=ConnectionFactory.getDataSource();
	}
	
	public void migrateSetup(VersionInfoBean previousPlugins) throws SecurityException {
		AddActionToRole[] actionMigrations = i_migrationSpec.getAddActionToRole();
		RoleDAOJdbc roleExporter = new RoleDAOJdbc(i_dataSource, i_subject);
		// Snapshot of the current roles, so rules can test each role's present action list.
		i_savedRoles = roleExporter.exportRoles();
		
		for (AddActionToRole action : actionMigrations) {
			migrateInstallAction(previousPlugins, action);
		}
		
		// Only roles marked by migrateRoles are written; each definition carries the deduplicated
		// set of the role's resource IDs, including the ones just added.
		RoleManager roleManager = new RoleManager(i_subject);
		for (Role role : i_modifiedRoles) {
			Set<String> actions = new HashSet<String>();
			for (Action action : role.getAction()) {
				actions.add(action.getResourceID());
			}
			ModifiedRoleDefinition definition = new ModifiedRoleDefinition();
			definition.setActionID(actions.toArray(new String[actions.size()]));
			definition.setPrincipalID(role.getPrincipalID());
			roleManager.updateRoleDefinition(definition);
		}
	}

	protected void migrateInstallAction(VersionInfoBean previousPlugins, AddActionToRole action) throws SecurityException {
		boolean matches = true;
		// Every package version condition must hold, and the loop does not stop at the first
		// false; an empty list leaves matches true, so the rule applies unconditionally.
		PackageVersion[] packageVersions = action.getInstallConditions().getPackageVersion();
		for (PackageVersion packageVersion : packageVersions) {
			matches &= packageMatches(packageVersion, previousPlugins);
		}
		if (matches) {
			String[] roleContainsActions = action.getInstallConditions().getRoleContainsAction();
			migrateRoles(roleContainsActions, action.getActionToAdd());
		}
	}

	protected void migrateRoles(String[] roleContainsActions, String actionToAdd) throws SecurityException {
		NativeDirectoryManager nativeDirectoryManager = NativeDirectoryManagerFactory.createNativeDirectoryManager(i_subject);
		for (Role role : i_savedRoles.getRole()) {
			String roleID = role.getPrincipalID();
			// Roles that the native directory manager reports as admin roles are never changed.
			if (!nativeDirectoryManager.isAdminRole(roleID)) {
				if (shouldAddAction(role, roleContainsActions, actionToAdd)) {
					Action newAction = new Action();
					newAction.setResourceID(actionToAdd);
					role.addAction(newAction);
					// The role is the same instance held in i_savedRoles, so a later rule in this
					// pass sees the added action; if rule A adds X and rule B requires X, B can
					// then apply to that role.
					i_modifiedRoles.add(role);
				}
			}
		}
	}
	
	/**
	 * Returns false when the role already holds actionToAdd, so a rule never adds the same action
	 * twice; otherwise true only when every required action is present, so an empty requirement
	 * list qualifies every role.
	 */
	protected boolean shouldAddAction(Role role, String[] roleContainsActions, String actionToAdd) {
		Action[] actions = role.getAction();
		
		// If the role already has action then short-circuit
		for (Action action : actions) {
			if (action.getResourceID().equals(actionToAdd)) {
				return false;
			}
		}
		
		// Does the role have required actions?
		for (String actionToCheck : roleContainsActions) {
			boolean match = false;
			for (Action action : actions) {
				if (action.getResourceID().equals(actionToCheck)) {
					match = true;
					break;
				}
			}
			if (!match) {
				return false;
			}
		}
		return true;
	}

	protected boolean packageMatches(
			PackageVersion packageVersion, VersionInfoBean previousPlugins) {
		// True once any previous plugin row has the same ID and an in-range version; no rows, or
		// no ID match, gives false.
		Collection<VersionInfoBean.PluginRow> plugins = previousPlugins.getPlugins();
		for (VersionInfoBean.PluginRow plugin : plugins) {
			if (plugin.getPluginID().equals(packageVersion.getId())) {
				if (versionMatches(plugin.getVersion(), packageVersion)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Bounds are inclusive and a null bound is open: with min "2" and max "3", "2.5" passes, while
	 * "1.9" (major 1 below 2) and "4" (above 3) fail.
	 */
	protected boolean versionMatches(String version, PackageVersion packageVersion) {
		if (packageVersion.getMinVersion() != null) {
			int compare = compareVersions(version, packageVersion.getMinVersion());
			if (compare < 0) {
				return false;
			}
		}
		if (packageVersion.getMaxVersion() != null) {
			int compare = compareVersions(version, packageVersion.getMaxVersion());
			if (compare > 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Splits each string at its first dot, compares the leading parts as integers, then compares
	 * the remainders character by character up to the shorter length. Example: "4.2.1" against
	 * "4.3" has equal majors 4, then '2' is below '3', giving -1.
	 */
	protected int compareVersions(String ver1, String ver2) {
		int dotIndex1 = ver1.indexOf('.');
		int dotIndex2 = ver2.indexOf('.');
		String majorPart1;
		String remainder1;
		if (dotIndex1 < 0) {
			majorPart1 = ver1;
			remainder1 = "";
		} else {
			majorPart1 = ver1.substring(0, dotIndex1);
			remainder1 = ver1.substring(dotIndex1+1, ver1.length());
		}
		String majorPart2;
		String remainder2;
		if (dotIndex2 < 0) {
			majorPart2 = ver2;
			remainder2 = "";
		} else {
			majorPart2 = ver2.substring(0, dotIndex2);
			remainder2 = ver2.substring(dotIndex2+1, ver2.length());
		}
		
		try {
			int majorNumber1 = Integer.parseInt(majorPart1);
			int majorNumber2 = Integer.parseInt(majorPart2);
			if (majorNumber1!=majorNumber2) {
				return (majorNumber1 < majorNumber2) ? -1 : 1;
			}
		} catch (NumberFormatException e) {
			// If either leading part is not an integer, String.compareTo decides and may return
			// any signed value; callers only test the sign.
			return majorPart1.compareTo(majorPart2);
		}

		//Major components are the same and possibly at least one of the version strings has no other part.
		for (int i=0; i<remainder1.length() && i<remainder2.length(); i++) {
			int compare = remainder1.charAt(i)-remainder2.charAt(i);
			if (compare!=0) {
				return (compare<0) ? -1 : 1;
			}
		}
		
		// Reached when majors are equal and the shared prefix of the remainders matches, for
		// example "5" against "5.1", where the empty remainder makes the loop run zero times.
		return 0;
	}
	
	/**
	 * Works on the caller's roles in place and sends no update to RoleManager; added actions
	 * remain only in those objects and in i_modifiedRoles.
	 */
	public void migrateRestore(SaveRestoreRoles savedRoles, String saveVersion) throws SecurityException {
		i_savedRoles = savedRoles;
		AddActionToRole[] actionMigrations = i_migrationSpec.getAddActionToRole();
		for (AddActionToRole action : actionMigrations) {
			migrateRestoreAction(saveVersion, action);
		}
	}

	protected void migrateRestoreAction(String saveVersion,
			AddActionToRole action) throws SecurityException {
		
		// Restore rules are selected only by the save version of the saved roles, not by installed
		// plugins.
		SaveVersion saveVersionSpec = action.getRestoreConditions().getSaveVersion();
		if (matchesSaveVersion(saveVersionSpec, saveVersion)) {
			String[] roleContainsActions = action.getRestoreConditions().getRoleContainsAction();
			migrateRoles(roleContainsActions, action.getActionToAdd());
		}
	}
	
	/**
	 * Same inclusive range with open null bounds as versionMatches, applied to the save version
	 * string.
	 */
	protected boolean matchesSaveVersion(SaveVersion saveVersionSpec, String saveVersion) {
		if (saveVersionSpec.getMinVersion() != null) {
			int compare = compareVersions(saveVersion, saveVersionSpec.getMinVersion());
			if (compare < 0) {
				return false;
			}
		}
		if (saveVersionSpec.getMaxVersion() != null) {
			int compare = compareVersions(saveVersion, saveVersionSpec.getMaxVersion());
			if (compare > 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Rules from the stream are appended only when no existing rule matches exactly; merged rules
	 * stay in memory until writeMigration, and the stream is not closed here.
	 */
	public void mergeMigration(InputStream inputStream) throws MarshalException, ValidationException, ConnectionException, SecurityException {
		Migration migration = (Migration) Unmarshaller.unmarshal(Migration.class, new InputSource(inputStream));
		for (AddActionToRole addAction : migration.getAddActionToRole()) {
			boolean exists = false;
			for (AddActionToRole masterAction : i_migrationSpec.getAddActionToRole()) {
				// The OR over all master rules means a single match is enough to skip the new
				// rule.
				exists |= matches(addAction, masterAction);
			}
			if (!exists) {
				i_migrationSpec.addAddActionToRole(addAction);
			}
		}
	}
	
	/**
	 * Two rules match only when actionToAdd is equal and their full marshalled XML is identical,
	 * so rules with the same action but different conditions are both kept.
	 */
	private boolean matches(AddActionToRole first, AddActionToRole second) throws MarshalException, ValidationException {
		if (first.getActionToAdd().equals(second.getActionToAdd())) {
			StringWriter sw = new StringWriter();
			first.marshal(sw);
			String firstMarshalled = sw.toString();
			sw = new StringWriter();
			second.marshal(sw);
			String secondMarshalled = sw.toString();
			if (firstMarshalled.equals(secondMarshalled)) {
				return true;
			}
		}
		return false;
	}

	public void writeMigration() throws UnsupportedEncodingException, IOException, MarshalException, ValidationException {
		// With no rules nothing is written, so an existing file stays as it is.
		if (i_migrationSpec.getAddActionToRoleCount() > 0) {
			File securityDir = Services.getComponentDirectory("C2FDF0D3-4CF1-450A-8AD3-E0DF9293DAEE");
			File migrationFile = new File(securityDir, MASTER_MIGRATION);
			// Overwrites the rule file in UTF-8, the encoding the constructor reads.
			OutputStreamWriter migrationOutput = new OutputStreamWriter(new FileOutputStream(migrationFile), "UTF-8");
			try {
				Marshaller.marshal(i_migrationSpec, migrationOutput);
			} finally {
				migrationOutput.close();
			}
		}
	}
}
