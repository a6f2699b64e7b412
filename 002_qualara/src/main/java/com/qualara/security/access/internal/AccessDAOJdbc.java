package com.qualara.security.access.internal;

import com.qualara.security.access.xml.AccessControlLists;
import com.qualara.security.access.xml.AccessPair;
import com.qualara.security.access.xml.Acl;
import com.qualara.security.core.SecurityException;
import com.qualara.security.core.Subject;
import com.qualara.setup.component.AbortException;
import com.qualara.setup.component.SaveRestoreContext;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCallback;
import org.springframework.jdbc.core.RowCallbackHandler;

/**
 * 
 * Implementation of the AccessDAO class using Jdbc.
 * 
 */
public class AccessDAOJdbc implements AccessDAO {

    private Subject m_subject;
    private JdbcTemplate m_jdbcTemplate;

    /**
     * Export state shared across row callbacks, so one instance should not run two exports at
     * once.
     */
    private Acl m_currentAcl;

    /**
     * Constructor 
     * 
     * @param ds datasource to connect to
     * @param caller Caller
     */
    public AccessDAOJdbc(DataSource ds, Subject caller){
        m_subject = caller;
        m_jdbcTemplate = new JdbcTemplate(ds);
    }

    /**
     * Save all access control.
     * 
     * @param context
     * @return A non-null AccessControlLists containing all access control
     * @throws SecurityException not a caller with administrative permissions
     */
    public AccessControlLists exportAccessControlLists(final SaveRestoreContext context)
    throws SecurityException {

        if (!m_subject.isAdmin()) {
            throw new SecurityException(SecurityException.NO_PERMISSION);
        }

        // Reset so the first row always starts a new Acl.
        m_currentAcl = null;
        final AccessControlLists result = new AccessControlLists();

        // Sorting by POE then OBJECTID puts each resource's rows together, which the grouping
        // below depends on; without it one resource would be split into several Acl entries.
        m_jdbcTemplate.query("SELECT POE, OBJECTID, PRINCIPALID, PERMISSIONID FROM SPSSSEC_ACCESS_CONTROL ORDER BY " +
                "POE, OBJECTID", new RowCallbackHandler() {
            public void processRow(ResultSet rs) throws SQLException{
                String poe = rs.getString(1);
                String objectID = rs.getString(2);
                String principallID = rs.getString(3);
                String permission = rs.getString(4);

                // A new Acl starts whenever the POE or object id changes from the previous row;
                // for example rows (A,1),(A,1),(A,2) give two Acls with two pairs and one pair.
                if ((m_currentAcl == null) ||
                        !((m_currentAcl.getPoe().equals(poe)) && (m_currentAcl.getObejctID().equals(objectID)))) {
                    m_currentAcl = new Acl();
                    result.addAcl(m_currentAcl);
                    m_currentAcl.setPoe(poe);
                    m_currentAcl.setObejctID(objectID);
                }

                AccessPair pair = new AccessPair();
                pair.setPrincipalID(principallID);
                pair.setPermission(permission);
                m_currentAcl.addAccessPair(pair);

                // Abort is checked after each row, so a row already added stays in the partial
                // result that the exception abandons.
                if (context.isRequestAbort()) {
                    throw new AbortException();
                }
            }
        });

        return result;
    }

    /**
     * Delete all entries in the access control table.
     */
    public void deleteAccessControlLists() {

        // Removes every row for every POE, with no admin check of its own.
        m_jdbcTemplate.update("DELETE FROM SPSSSEC_ACCESS_CONTROL");

    }

    /**
     * Restore the access control.
     * 
     * @param result Starting values for access control
     * @param context
     * @throws SecurityException not a caller with administrative permissions
     */
    public void importAccessControlLists(final AccessControlLists result, SaveRestoreContext context) throws SecurityException {
        
        // The two-argument form always replaces the table contents.
        importAccessControlLists(result, context, true);
        
    }
    
    /**
     * Restore the access control.
     * 
     * @param result Starting values for access control
     * @param context
     * @param delete boolean true means delete table before insert
     * @throws SecurityException not a caller with administrative permissions
     */

    public void importAccessControlLists(final AccessControlLists result, SaveRestoreContext context, boolean delete)
            throws SecurityException {

        if (!m_subject.isAdmin()) {
            throw new SecurityException(SecurityException.NO_PERMISSION);
        }

        // A null input returns before deleting, so existing rows stay intact.
        if (result == null) {
            return;
        }

        // The delete and inserts run as separate calls, so a failing insert can leave the table
        // emptied or partly filled unless an outer transaction covers both.
        if (delete) {
        	deleteAccessControlLists();
        }

        m_jdbcTemplate.execute("INSERT INTO SPSSSEC_ACCESS_CONTROL (POE, OBJECTID, PRINCIPALID, PERMISSIONID) VALUES(?,?,?,?)",
                new PreparedStatementCallback() {
            public Object doInPreparedStatement(PreparedStatement preparedStatement) throws SQLException, DataAccessException {

                Acl[] acls = result.getAcl();
                for (Acl acl : acls) {
                    String poe = acl.getPoe();
                    String objectID = acl.getObejctID();

                    AccessPair[] pairs = acl.getAccessPair();
                    for (AccessPair pair : pairs) {
                        preparedStatement.setString(1, poe);
                        preparedStatement.setString(2, objectID);
                        preparedStatement.setString(3, pair.getPrincipalID());
                        preparedStatement.setString(4, pair.getPermission());
                        // Each pair is its own insert; a duplicate pair fails or duplicates
                        // according to the table's constraints.
                        preparedStatement.executeUpdate();
                    }
                }
                return null;
            }
        });
    }
}
