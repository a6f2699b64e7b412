package com.qualara.security.access.admin.internal;

import com.qualara.rdm.connection.ConnectionFactory;
import com.qualara.rdm.connection.util.dao.DAOUtil;
import com.qualara.security.access.Permission;
import com.qualara.security.access.ResourceID;
import com.qualara.security.core.Subject;
import com.qualara.util.UniqueHere;
import com.qualara.util.csv.LineBuilder;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Narrows a set of resource ids to those a subject holds a given permission on within one POE,
 * staging the ids in SPSSSEC_TEMPIDS under a per-call session id so one set-based query can do the
 * match.
 */
public class AccessFilter {
    
    private Connection m_connection;
    private Collection<ResourceID> m_sourceIDs;
    private Permission m_permission;
    private String m_poe;
    private String m_sessionID;
    private Subject m_subject;
    
    private List<ResourceID> m_result = new ArrayList<ResourceID>();

    /**
     * One row per source id, all tagged with this call's session id so concurrent filters do not
     * see each other's rows.
     */
    private static final String ADDTEMP_SQL =
        "INSERT INTO SPSSSEC_TEMPIDS (SESSIONID, TARGETID) VALUES(?,?)";

    private static final String CLEANUPTEMP_SQL =
        "DELETE FROM SPSSSEC_TEMPIDS WHERE SESSIONID = {0}";
    
    /**
     * Placeholders: {0} primary user principal, {1} permission, {2} session id, {3} POE, {4} list
     * of all principal ids, {5} the owner pseudo-permission. The POE test applies to both the
     * permission branch and the owner branch.
     */
    private static final String FILTER_TEMPLATE =
        "SELECT DISTINCT OBJECTID FROM SPSSSEC_ACCESS_CONTROL"
        + " WHERE "
        + "(((PRINCIPALID IN ({4}) AND PERMISSIONID = {1})"
        + " OR (PRINCIPALID = {0} AND PERMISSIONID = {5}))"
        + " AND POE = {3})"
        + " AND OBJECTID IN (SELECT TARGETID FROM SPSSSEC_TEMPIDS WHERE SESSIONID = {2})";

    /**
     * Creates a filter of the specified source collection. The result is a collection that
     * is permitted the specified permission and subject.
     *
     * @param sourceIDs The set of items to return a filter of based on the provided parameters.
     * @param subject The caller's subject which contains a list of principalIDs
     * @param permission The permission to filter against
     * @param poe The application POE to filter against
     * @return A collection of resourceIDs matching the requirements.
     */
    public static Collection<ResourceID> filter(Collection<ResourceID> sourceIDs, Subject subject, Permission permission, String poe) {

        AccessFilter authFilter = new AccessFilter(sourceIDs, subject, permission, poe);
        // The result is never null; every early exit leaves an empty list.
        return authFilter.m_result;
    }

    private AccessFilter(Collection<ResourceID> sourceIDs, Subject subject, Permission permission, String poe) {
        m_sourceIDs = sourceIDs;
        m_permission = permission;
        m_poe = poe;
        m_subject = subject;

        // A null source collection yields an empty result rather than an exception.
        if(m_sourceIDs == null) {
            //caller passed null in --> nothing to filter on, return nothing
            return;
        }
        
        if( (m_permission == null) || (m_poe == null) || (m_subject == null) ) {
            //caller passed null in --> nothing to authorize against
            return;
        }
        
        // Administrators skip the database entirely and get a copy of every source id, unfiltered.
        if(subject.isAdmin()) {
            //ADMIN bypass
            m_result = new ArrayList<ResourceID>(sourceIDs);
            return;
        }
        
        //generate a sessionID for use with temp tables
        m_sessionID = UniqueHere.createString();

        //convert callers IDs into a temp table
        try {
            // Order matters: ids must be staged before the query reads them, and cleanup runs only
            // after a successful query, so a failure leaves this session's temp rows behind.
            m_connection = ConnectionFactory.getConnection();
            buildTempTable();
            doFilterQuery();
            cleanupTempTable();
        } catch(Throwable t) {
            // Any failure is swallowed; the caller receives whatever ids were collected before the
            // failure, possibly none.
            t.printStackTrace();
        } finally {
            if(m_connection != null) try { m_connection.close(); } catch(SQLException x) { x.printStackTrace(); }
        }
    }

    private void doFilterQuery() throws SQLException, com.qualara.security.core.IllegalArgumentException {
        // Expands every principal id of the subject into the text placed at {4}.
        String principalIDPredicate = LineBuilder.buildSQL(m_subject.getPrincipalIDs());
        
        Statement statement = null;
        try {
            statement = m_connection.createStatement();
            Object[] args = new Object[6];
            args[0] = DAOUtil.toLiteral(m_subject.getPrimaryUserPrincipalID());
            args[1] = DAOUtil.toLiteral(m_permission.getID());
            args[2] = DAOUtil.toLiteral(m_sessionID);
            args[3] = DAOUtil.toLiteral(m_poe);
            args[4] = principalIDPredicate;
            // Rows whose permission is "@owner" grant access to the primary user principal
            // regardless of the requested permission.
            args[5] = DAOUtil.toLiteral("@owner");
            String sql =  MessageFormat.format(FILTER_TEMPLATE, args);
            ResultSet resultSet = statement.executeQuery(sql);
            while(resultSet.next()) {
                String oid = resultSet.getString(1);
                m_result.add(new ResourceID(oid));
            }
        } finally {
            if(statement != null) statement.close();
        }
    }

    private void cleanupTempTable() throws SQLException {
        Statement statement = null;
        try {
            statement = m_connection.createStatement();
            Object[] args = new Object[1];
            args[0] = DAOUtil.toLiteral(m_sessionID);
            String sql =  MessageFormat.format(CLEANUPTEMP_SQL, args);
            statement.executeUpdate(sql);
        } finally {
            if(statement != null) statement.close();
        }
    }
    
    /**
     * All ids go in a single batch; an empty source collection adds nothing and the query then
     * matches no rows.
     */
    private void buildTempTable() throws SQLException {
        PreparedStatement statement = null;
        try {
            statement = m_connection.prepareStatement(ADDTEMP_SQL);

            for (ResourceID resource : m_sourceIDs) {
                statement.setString(1, m_sessionID);
                statement.setString(2, resource.toString());
                statement.addBatch();
            }

            statement.executeBatch();

        } finally {
            if(statement != null) statement.close();
        }
    }
}
