/*
 * Reads and rewrites provider users and groups kept in three tables: SPSSSEC_PUSER for users,
 * SPSSSEC_PGROUP for groups, and SPSSSEC_PGROUPMBR for members keyed by PGROUPID. The two readers
 * run queries through SQLQuery callbacks; they log and swallow SQLException and return what was
 * gathered. putRemoteLocal opens its own connection and replaces all three tables from one
 * RemoteLocal in a single transaction. On failure it rolls back and rethrows.
 */
package com.qualara.security.provider.internal.dao.jdbc;

import com.qualara.rdm.connection.ConnectionFactory;
import com.qualara.rdm.connection.util.dao.SQLQuery;
import com.qualara.security.provider.internal.dao.ProviderDAO;
import com.qualara.security.provider.internal.xml.Member;
import com.qualara.security.provider.internal.xml.PGroup;
import com.qualara.security.provider.internal.xml.PUser;
import com.qualara.security.provider.internal.xml.RemoteLocal;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ProviderDAOImpl implements ProviderDAO {
    private Logger m_logger;

    {
        m_logger = Logger.getLogger(getClass());
    }

    /**
     * Returns one PUser per row, sorted by provider and then user id; a failed query yields the
     * rows read so far, possibly an empty list, never null.
     */
    public List<PUser> getPUsers() {
        List<PUser> result = new ArrayList<PUser>();
        try {
            new SQLQuery<List<PUser>>(
                    "SELECT PROVIDER, DOMAIN, USERID FROM SPSSSEC_PUSER ORDER BY PROVIDER, USERID", //$NON-NLS-1$
                    result) {
                public boolean procResultSet(ResultSet rs, List<PUser> data)
                        throws SQLException {
                    PUser pUser = new PUser();
                    pUser.setProvider(rs.getString(1));
                    pUser.setDomain(rs.getString(2));
                    pUser.setUserid(rs.getString(3));
                    data.add(pUser);
                    return true;
                }
            };
        } catch (SQLException e) {
            m_logger.error("Reading PUsers", e); //$NON-NLS-1$
        }
        return result;
    }

    /**
     * Builds groups in two passes that must run in this order. The first query creates a PGroup
     * per PGROUPID in the map, and the second attaches each member row to the group with the same
     * id. Groups with no member rows are still returned.
     */
    public Collection<PGroup> getPGroups() {
        final Map<String, PGroup> pgroups = new HashMap<String, PGroup>();
        try {
            new SQLQuery<Map<String, PGroup>>(
                    "SELECT PGROUPID, PROVIDER, NAME FROM SPSSSEC_PGROUP", //$NON-NLS-1$
                    pgroups) {
                public boolean procResultSet(ResultSet rs,
                        Map<String, PGroup> data) throws SQLException {
                    String pgroupID = rs.getString(1);
                    String provider = rs.getString(2);
                    String name = rs.getString(3);
                    PGroup pgroup = new PGroup();
                    pgroup.setPrgoupid(pgroupID);
                    pgroup.setName(name);
                    pgroup.setProvider(provider);
                    data.put(pgroupID, pgroup);
                    return true;
                }
            };
            new SQLQuery<Map<String, PGroup>>(
                    "SELECT PGROUPID, DOMAIN, USERID FROM SPSSSEC_PGROUPMBR", //$NON-NLS-1$
                    pgroups) {
                public boolean procResultSet(ResultSet rs,
                        Map<String, PGroup> data) throws SQLException {
                    String pgroupID = rs.getString(1);
                    String domain = rs.getString(2);
                    String userID = rs.getString(3);
                    // A member row whose PGROUPID was not loaded by the first query leaves pgroup
                    // null; the assert reports it only when assertions are enabled.
                    PGroup pgroup = pgroups.get(pgroupID);
                    assert pgroup != null : "PGROUPID: " + pgroupID //$NON-NLS-1$
                            + " not found!"; //$NON-NLS-1$
                    Member member = new Member();
                    // The member is added before its fields are set; the group holds that same
                    // object, so the setters below still reach it.
                    pgroup.addMember(member);
                    member.setDomain(domain);
                    member.setUserid(userID);
                    pgroup.setPrgoupid(pgroupID);
                    return true;
                }
            };
        } catch (SQLException e) {
            m_logger.error("Reading PGroups", e); //$NON-NLS-1$
        }
        // The map's values view is returned, so group order follows HashMap iteration, not any
        // column order.
        return pgroups.values();
    }

    /**
     * Replaces the stored users and groups with those of remoteLocal: all three tables are emptied
     * and refilled on one connection, and nothing is committed until every insert succeeds.
     */
    public void putRemoteLocal(RemoteLocal remoteLocal) throws SQLException {
        Connection connection = null;
        try {
            connection = ConnectionFactory.getConnection();
            // Turning off auto-commit makes the deletes and inserts one unit, so after a rollback
            // the old rows remain.
            connection.setAutoCommit(false);
            Statement statement = connection.createStatement();
            statement.executeUpdate("DELETE FROM SPSSSEC_PUSER"); //$NON-NLS-1$
            // Member rows are removed before the group rows they refer to by PGROUPID.
            statement.executeUpdate("DELETE FROM SPSSSEC_PGROUPMBR"); //$NON-NLS-1$
            statement.executeUpdate("DELETE FROM SPSSSEC_PGROUP"); //$NON-NLS-1$
            statement.close();

            // Users
            PUser[] pusers = remoteLocal.getPUser();
            PreparedStatement insertPUser = null;
            try {
                insertPUser = connection
                        .prepareStatement("INSERT INTO SPSSSEC_PUSER (PROVIDER, DOMAIN, USERID) VALUES(?,?,?)"); //$NON-NLS-1$
                for (PUser puser : pusers) {
                    insertPUser.setString(1, puser.getProvider());
                    insertPUser.setString(2, puser.getDomain());
                    insertPUser.setString(3, puser.getUserid());
                    insertPUser.executeUpdate();
                }

            } finally {
                if (insertPUser != null)
                    insertPUser.close();
            }

            // Groups
            PGroup[] pgroups = remoteLocal.getPGroup();
            PreparedStatement insertPGroup = null;
            PreparedStatement insertPGroupMbr = null;
            try {
                insertPGroup = connection
                        .prepareStatement("INSERT INTO SPSSSEC_PGROUP (PGROUPID, PROVIDER, NAME) VALUES(?,?,?)"); //$NON-NLS-1$
                insertPGroupMbr = connection
                        .prepareStatement("INSERT INTO SPSSSEC_PGROUPMBR (PGROUPID, DOMAIN, USERID) VALUES(?,?,?)"); //$NON-NLS-1$
                for (PGroup pgroup : pgroups) {
                    String name = pgroup.getName();
                    String groupid = pgroup.getPrgoupid();
                    String provider = pgroup.getProvider();
                    insertPGroup.setString(1, groupid);
                    insertPGroup.setString(2, provider);
                    insertPGroup.setString(3, name);

                    // Each group row goes in before its members, and every member row repeats the
                    // group's PGROUPID.
                    insertPGroup.executeUpdate();
                    Member[] members = pgroup.getMember();
                    for (Member member : members) {
                        String domain = member.getDomain();
                        String userid = member.getUserid();
                        insertPGroupMbr.setString(1, groupid);
                        insertPGroupMbr.setString(2, domain);
                        insertPGroupMbr.setString(3, userid);
                        insertPGroupMbr.executeUpdate();
                    }
                }
            } finally {
                if (insertPGroup != null)
                    insertPGroup.close();
                if (insertPGroupMbr != null)
                    insertPGroupMbr.close();
            }
            connection.commit();
        } catch (SQLException eSQL) {
            // The SQLException is rethrown after the rollback, so callers are told that the
            // replace failed.
            if (connection != null) {
                // Rollback also undoes the three deletes, so the previous users and groups remain
                // stored.
                connection.rollback();
            }
            throw eSQL;
        } finally {
            // The connection is closed whether the work committed or failed, after the catch has
            // rolled back and rethrown.
            if (connection != null)
                connection.close();
        }
    }
}
