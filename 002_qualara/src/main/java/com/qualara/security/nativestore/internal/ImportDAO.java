package com.qualara.security.nativestore.internal;

import com.qualara.configsys.Configuration;
import com.qualara.security.core.Principal;
import com.qualara.security.core.PrincipalGroup;
import com.qualara.security.core.PrincipalRole;
import com.qualara.security.core.PrincipalUser;
import com.qualara.security.core.Subject;
import com.qualara.security.nativestore.ImportStats;
import com.qualara.security.nativestore.NativeDirectoryManager;
import com.qualara.security.nativestore.NativeDirectoryManagerFactory;
import com.qualara.security.nativestore.PrincipalDataGroup;
import com.qualara.security.nativestore.PrincipalDataUser;
import com.qualara.security.nativestore.Utility;
import com.qualara.security.nativestore.xml.Nativestore;
import com.qualara.security.nativestore.xml.Obsolete;
import com.qualara.security.nativestore.xml.ObsoleteItem;
import com.qualara.security.nativestore.xml.Role;
import com.qualara.security.nativestore.xml.Roles;
import com.qualara.security.nativestore.xml.User;
import com.qualara.security.nativestore.xml.UserItem;
import com.qualara.security.provider.internal.manager.RoleManager;
import com.qualara.security.schema.NewRoleDefinition;
import com.qualara.util.UniqueHere;
import com.qualara.rdm.connection.util.dao.DAOUtil;
import com.qualara.rdm.connection.util.dao.SQLQuery;
import com.qualara.rdm.connection.util.dao.SQLUpdate;

import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.xml.sax.InputSource;

/**
 * Import from xml document.
 */
public class ImportDAO {
    // sql for copying existing admins to temp table.
    private static final String ADMIN_TO_TEMP_TEMPLATE =
        "INSERT INTO SPSSSEC_TEMPIDS " +
        "SELECT {0} AS SESSIONID, CHILD AS TARGETID " +
        "FROM SPSSSEC_HIERARCHY " +
        "WHERE PARENT IN (SELECT PRINCIPALID FROM SPSSSEC_PRINCIPALS WHERE ADMIN = 1)";
	
    // sql for selecting the session's principals that hold an administrator role
    private static final String ADMIN_USERS_TEMPLATE =
        "SELECT TARGETID FROM SPSSSEC_TEMPIDS WHERE SESSIONID = {0}";
	
    // sql for deleting out any instances of a sessions temporary rows so we not get duplicates
	private static final String CLEANUP_TEMPLATE =
		"DELETE FROM SPSSSEC_TEMPIDS WHERE SESSIONID = {0}";
		
    // sql for deleting unreferenced hierarchy rows
    private static final String DELETEH_SQL =
        "DELETE FROM SPSSSEC_HIERARCHY WHERE CHILD NOT IN" +
        " (SELECT TARGETID FROM SPSSSEC_TEMPIDS WHERE SESSIONID = {0})";
	
    // sql for deleting all non-admin principals except roles
    private static final String DELETEP_SQL =
        "DELETE FROM SPSSSEC_PRINCIPALS WHERE PRINCIPALID NOT IN" +
        " (SELECT TARGETID FROM SPSSSEC_TEMPIDS WHERE SESSIONID = {0})" +
        " AND NOT TYPE = 2";
	
    // sql for getting current groups and roles
    private static final String GET_GP_SQL =
        "SELECT PRINCIPALID FROM SPSSSEC_PRINCIPALS WHERE TYPE IN (1,2)";
	
    // sql for removing hierarchy rows whose native group parent no longer exists
	private static final String CLEANUP_GROUPS_SQL =
		"DELETE FROM SPSSSEC_HIERARCHY WHERE PARENT NOT IN (SELECT PRINCIPALID FROM SPSSSEC_PRINCIPALS) AND PARENT LIKE '//gNative%'";
		
    // collection of all principals marked as administrator role that
    //  will not be deleted
    private Set m_adminPrincipalIDs = new HashSet();
	
    // collection of all the groups and role principals
    private Set m_groupsAndRoles = new HashSet();

    /**
     * Holds this instance's session value as an SQL literal, the only {0} argument of every
     * template. It keeps this instance's SPSSSEC_TEMPIDS rows apart from other sessions' rows.
     */
    private Object[] m_sessionArg;
	
    // handle to native directory manager married to this session
    private NativeDirectoryManager m_nativeDirectoryManager;
	
    // is this a replacement import meaning users that are not represented
    //  in the import file will be deleted
    private boolean m_isReplace = false;

    /**
     * A single counter object collects totals across every call on this instance and is the value
     * those calls return.
     */
    private ImportStats m_importStats;

    private final Subject m_subject;

    // failure, if any, while collecting administrator principals
    private SQLException m_adminException;


    /**
     * Takes the administrator snapshot at once, both into SPSSSEC_TEMPIDS and into
     * m_adminPrincipalIDs. A failure is kept rather than thrown. deleteUsersAndGroups rethrows it
     * before deleting anything.
     */
    public ImportDAO (Subject subject)
    {
        m_subject = subject;
        String session = UniqueHere.createString();
        m_sessionArg =
            new Object [] {
                DAOUtil.toLiteral(session)
            };
        m_nativeDirectoryManager =
            NativeDirectoryManagerFactory
                .createNativeDirectoryManager(subject);
        m_importStats = new ImportStats();

        try {
            // Later changes to administrator assignments are not seen by this instance; the
            // snapshot is fixed here.
            adminHandler();
        } catch (SQLException e) {
            m_adminException = e;
            e.printStackTrace();
        }
    }

    /**
     * Replace all users leaving administrators intact
     * 
     * @param inputStream users.xml document contents
     * @throws com.qualara.security.core.SecurityException
     */
    public ImportStats replaceUsers (InputStream inputStream)
        throws com.qualara.security.core.SecurityException
    {
        // Set before updateUsers so that obsolete entries are ignored. The flag stays true for any
        // later call on this instance.
        m_isReplace = true;
        try {
            // read it using a castor InputSource and the inputStream,
            //  then unmarshall it into the the Nativestore object
            InputSource inputSource = new InputSource(inputStream);

            Nativestore nativestore =
                (Nativestore)Unmarshaller.unmarshal
                    (Nativestore.class, inputSource);
				

            // if it is a replace, then delete all non-admin users
            deleteUsersAndGroups();
			
            updateUsers (nativestore);
        } catch (com.qualara.security.core.SecurityException e) {
            // Rethrown as is so that the Throwable branch does not wrap it again with code 5.
            throw e;
        } catch (SQLException eSQL) {
            throw new com.qualara.security.core.SecurityException
                (10, eSQL);
        } catch (Throwable eT) {
            throw new com.qualara.security.core.SecurityException
                (5, eT);
        } finally {
            // Removes this session's temp rows on every outcome. The inner updateUsers has already
            // deleted them on the normal path, and a second delete of the same session rows
            // changes nothing.
            cleanupTemp();
        }

        return m_importStats;
	
    }

    /**
     * Load and update users in import
     * 
     * @param inputStream
     * @throws com.qualara.security.core.SecurityException
     */
    public ImportStats updateUsers (InputStream inputStream)
        throws com.qualara.security.core.SecurityException
    {
        try {
            // read it using a castor InputSource and the inputStream,
            //  then unmarshall it into the the Nativestore object
            InputSource inputSource = new InputSource(inputStream);

            Nativestore nativestore = (Nativestore)Unmarshaller.unmarshal
                (Nativestore.class, inputSource);
				
            return updateUsers (nativestore);
        } catch (com.qualara.security.core.SecurityException e) {
            throw e;
        } catch (SQLException eSQL) {
            throw new com.qualara.security.core.SecurityException
                (10, eSQL);
        } catch (Throwable eT) {
            throw new com.qualara.security.core.SecurityException
                (5, eT);
        }
    }

    /**
     * Update users
     * 
     * @param nativestore
     * @throws SQLException
     */
    private ImportStats updateUsers (Nativestore nativestore)
        throws com.qualara.security.core.SecurityException, SQLException
    {
        try {
            // handle obsolete entries for updates, then load groups and roles
            if (!m_isReplace) {
                handleObsolete (nativestore.getObsolete());
            }
            // Loaded after obsolete deletion, so a group deleted there is missing from the set and
            // is created again if a user still references it.
            loadExistingGroups();
			
            User[] users = nativestore.getUser();
            int nUsers = users.length;
            for (int iUsers = 0; iUsers < nUsers; iUsers++) {
                User user = users[iUsers];
				
                String userID = user.getUserID();
			
                // normalize the userid if configuration for normalization is
                //  enabled
                if (Configuration.getPropertyValue
                    ("com.qualara.security/principalNormalization", true)) {
                    // Normalizing before the ID is built means both the admin check and the stored
                    // name use the normalized user ID.
                    userID = Utility.normalizeString (userID);
                }

                PrincipalDataUser principalDataUser =
                    new PrincipalDataUser (userID);
				
                // if it was an admin user that already existed, count
                //  it as preserved and nothing else
                if (m_adminPrincipalIDs.contains (principalDataUser.getID())) {
                    m_importStats.addPreservedAdmin (userID);
                } else {
                    String password = user.getPassword();

                    // A value flagged encrypted is stored as given. Anything else goes through
                    // applyPassword.
                    if (user.getEncrypted()) {
                        principalDataUser.setEncryptedPassword (password);
                    } else {
                        principalDataUser.applyPassword (password);
                    }

                    UserItem[] items = user.getUserItem();
                    int nItems = items.length;
                    for (int iItems = 0; iItems < nItems; iItems++) {
                        UserItem item = items[iItems];
						
                        String groupName = item.getGroup();
                        String roleName = item.getRole();
                        Principal associatedPrincipal = null;
                        // When an item names both a group and a role, the group wins. An item
                        // naming neither is skipped.
                        if (groupName != null) {
                            associatedPrincipal =
                                new PrincipalGroup ("Native", null, groupName);
                        } else if (roleName != null) {
                            associatedPrincipal =
                                new PrincipalRole (roleName);
                        }

                        // if it is not a null then it is a valid group or role

                        if (associatedPrincipal != null) {
                            // ensure the group or role exists if not, create it

                            ensurePrincipal (associatedPrincipal);
							
                            // add this principal to the user principal data object

                            principalDataUser.addAssociatedPrincipal
                                (associatedPrincipal);
						
                        }						
                    }
                    // Counted before updatePrincipal runs, so a failing update has already been
                    // counted.
                    m_importStats.addUser();
                    m_nativeDirectoryManager.updatePrincipal (principalDataUser);
                }
            }
        } finally {
            cleanupTemp();
        }
        return m_importStats;
    }

    /**
     * Each deletion is counted before it is attempted. A failed deletion is printed, still
     * counted, and does not stop the import.
     */
    private void handleObsolete (Obsolete obsolete) {
        if (obsolete == null) {
            return;
        }
        ObsoleteItem[] obsoleteItems = obsolete.getObsoleteItem();
        for (ObsoleteItem obsoleteItem : obsoleteItems) {
            String group = obsoleteItem.getGroup();
            String user = obsoleteItem.getUser();
            Principal principal = null;
            if (group != null) {
                principal = new PrincipalGroup ("Native", null, group);
                m_importStats.addDeletedGroup();
            } else if (user != null) {
                principal = new PrincipalUser ("Native", null, user);
                m_importStats.addDeletedUser();
            }

            // delete the principal if it is viable
            if (principal != null) {
                try {
                    m_nativeDirectoryManager.deletePrincipal (principal.getID());
                } catch (com.qualara.security.core.SecurityException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Ensure the associated principal does exist and create if needed
     * 
     * @param associatedPrincipal
     * @throws com.qualara.security.core.SecurityException
     */
    private void ensurePrincipal
        (Principal associatedPrincipal)
        throws com.qualara.security.core.SecurityException
    {
        // does the group or role already exist in the database

        String principalID = associatedPrincipal.getID();
			
        // The set acts as a cache, so a group referenced by many users is created only once per
        // import.
        if (m_groupsAndRoles.contains (principalID)) {
            return;
        }

        if (associatedPrincipal instanceof PrincipalGroup) {
            m_importStats.addGroup();
            // create the group
            PrincipalDataGroup principalDataGroup =
                new PrincipalDataGroup (associatedPrincipal.getName());
            m_nativeDirectoryManager.addPrincipal (principalDataGroup);

            // if succeeded, then add the new group ID to the collection of
            //  groups and roles
            m_groupsAndRoles.add (principalDataGroup.getID());
        } else {
            // Can't create roles
            m_importStats.addMissingRole (associatedPrincipal.getName());
        }
    }

    /**
     * Populate m_groupsAndRoles with existing groups and roles
     * 
     * @throws SQLException
     */
    private void loadExistingGroups() throws SQLException {

        // select all currently existing groups and roles.  All we need is
        //  the principalID

        new SQLQuery (GET_GP_SQL) {
            public boolean procResultSet
                (ResultSet resultSet, Object arg)
                throws SQLException
            {
                String principalID = resultSet.getString(1);
                m_groupsAndRoles.add (principalID);
                return true;
            }
        };
    }

    /**
     * Delete all existing users and non referenced groups
     * 
     * @throws SQLException
     */
    public void deleteUsersAndGroups() throws SQLException {
        // Refuses to delete without the administrator snapshot, since the temp rows that protect
        // admins may be missing.
        if (m_adminException != null) {
            throw m_adminException;
        }
        // Hierarchy rows go first, then principals. Both statements keep IDs listed in this
        // session's temp rows, and the principal delete also keeps TYPE = 2 rows.
        new SQLUpdate (null) {
            public void writeRows
                (Statement statement, Object arg)
                throws SQLException
            {
                // delete the hierarchy of all non-admin principals,
                //  then the principals themselves
                String sql = MessageFormat.format
                    (DELETEH_SQL, m_sessionArg);
                // The number passed to addDeletePrincipals is the count of hierarchy rows deleted
                // by DELETEH_SQL.
                int effected = statement.executeUpdate (sql);

                m_importStats.addDeletePrincipals (effected);

                sql = MessageFormat.format
                    (DELETEP_SQL, m_sessionArg);
                statement.executeUpdate (sql);
            }
        };

        // remove orphaned hierarchy items

        new SQLUpdate (null) {
            public void writeRows
                (Statement statement, Object arg)
                throws SQLException
            {
                // Removes memberships whose parent ID begins with //gNative and no longer has a
                // principal row, which covers groups deleted just above.
                statement.executeUpdate (CLEANUP_GROUPS_SQL);
            }
        };
		
    }
	
    /**
     * Clears this session's leftover rows first, so the INSERT cannot duplicate them. It then
     * copies the children of ADMIN = 1 parents and reads them back. Only direct children are
     * captured; members of a group under such a parent are not.
     */
    private void adminHandler() throws SQLException {
        // clear any leftover temporary rows for this session
        cleanupTemp();
		
        new SQLUpdate (null) {
            public void writeRows
                (Statement statement, Object arg)
                throws SQLException
            {
                String sql = MessageFormat.format
                    (ADMIN_TO_TEMP_TEMPLATE, m_sessionArg);
                statement.executeUpdate (sql);
            }
        };
        String sql =
            MessageFormat.format
                (ADMIN_USERS_TEMPLATE, m_sessionArg);

        // A fresh set replaces the field initializer, so only rows from this snapshot count.
        m_adminPrincipalIDs = new HashSet();
		
        new SQLQuery(sql) {
            public boolean procResultSet
                (ResultSet resultSet, Object arg)
                throws SQLException
            {
                String userPrincipalID = resultSet.getString(1);
                m_adminPrincipalIDs.add (userPrincipalID);
                return true;
            }
        };
		
    }

    /**
     * Delete any session table entries.
     */
	
    private void cleanupTemp() {
		
        // we should clean up our temporary admin table
        try {
            // Failures are logged instead of thrown, so a cleanup run from finally never hides the
            // original exception.
            new SQLUpdate (null) {
                public void writeRows
                    (Statement statement, Object arg)
                    throws SQLException
                {
                    String sql = MessageFormat.format
                        (CLEANUP_TEMPLATE, m_sessionArg);
                    statement.executeUpdate (sql);
                }
            };
        } catch (SQLException eSQL) {
            Logger.getLogger (this.getClass()).error
                ("Cleaning up SPSSSEC_TEMPIDS", eSQL);			
        }
    }

    /**
     * Add roles that do not already exist
     * 
     * @param inputStream
     * @return Number of roles added
     * @throws com.qualara.security.core.SecurityException if any failure
     */
    public int addRoles (InputStream inputStream)
        throws com.qualara.security.core.SecurityException
    {
        // Returns the number of createRoleDefinition calls that completed. A null or empty Roles
        // document returns 0.
        int rolesAdded = 0;

        try {
            // read it using a castor InputSource and the inputStream,
            //  then unmarshall it into the the Roles object
            InputSource inputSource = new InputSource(inputStream);
            Roles roles = (Roles)Unmarshaller.unmarshal
                (Roles.class, inputSource);

            if (roles != null && roles.getRoleCount() > 0) {
                // Now get RoleManager and add into it
                RoleManager roleManager = new RoleManager (m_subject);
                int nRoles = roles.getRoleCount();
                for (int iRole = 0; iRole < nRoles; iRole++) {
                    Role role = roles.getRole (iRole);
                    NewRoleDefinition newRoleDefinition =
                        new NewRoleDefinition();
                    // The role's name is taken from the element's user ID field.
                    newRoleDefinition.setName (role.getUserID());
                    int nActions = role.getActionIDCount();
                    for (int iActionIDs = 0; iActionIDs < nActions; iActionIDs++) {
                        newRoleDefinition.addActionID (role.getActionID(iActionIDs));
                    }
                    // A SecurityException from RoleManager propagates unwrapped. Only Castor
                    // errors are wrapped with code 5.
                    roleManager.createRoleDefinition (newRoleDefinition);
                    rolesAdded++;
                }
            }

            return rolesAdded;
        } catch (MarshalException e) {
            throw new com.qualara.security.core.SecurityException (5, e);
        } catch (ValidationException e) {
            throw new com.qualara.security.core.SecurityException (5, e);
        }
    }
}
