package com.qualara.security.nativestore.internal;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Operation to determine if any users reside on the session that have the
 * administration role.
 */
public class LastAdmin {

    /**
     * Counts hierarchy rows whose parent is an ADMIN = 1 principal of TYPE 2 and whose child is a
     * TYPE 0 principal.
     */
    private static final String USERS_SQL = 
    "SELECT COUNT(CHILD) AS USERS FROM SPSSSEC_HIERARCHY WHERE PARENT IN(" +
	    " SELECT PRINCIPALID FROM SPSSSEC_PRINCIPALS WHERE ADMIN = 1 " +
	"AND TYPE = 2)\n AND CHILD IN (SELECT PRINCIPALID FROM SPSSSEC_PRINCIPALS " +
    "WHERE TYPE = 0)";

    /*
     * count the members of groups that are directly assigned an
     *  administrator role
     */
    private static final String USERSBYGROUPS_SQL =
    "SELECT COUNT(CHILD) AS USERS FROM SPSSSEC_HIERARCHY WHERE PARENT IN (" +
	" SELECT CHILD AS ADMIN_GROUPS FROM SPSSSEC_HIERARCHY WHERE PARENT IN(" + 
    " SELECT PRINCIPALID FROM SPSSSEC_PRINCIPALS WHERE ADMIN = 1 AND TYPE = 2)  " +
    " AND CHILD IN (SELECT PRINCIPALID FROM SPSSSEC_PRINCIPALS WHERE TYPE = 1) " +
    ")";
    /**
     * Determines if any administrators exist
     *
     * @param connection open sql connection for the session
     * @return <code>true</code> if any admins, otherwise <code>false</code>
     * @throws SQLException
     */
    public static boolean isAnyAdmins (Connection connection) throws SQLException {
        Statement statement
                = connection.createStatement();
        ResultSet resultSet = null;
        try {
            // look for directly assigned
            resultSet = statement.executeQuery(USERS_SQL);
            // A direct assignment returns before the group query runs.
            if (resultSet.next()) {
                int count = resultSet.getInt(1);
                if (count > 0) {
                    return true;
                }
            }

            // now try indirectly assigned through groups
            resultSet.close();
            // Follows exactly one group level. Groups nested deeper are not followed, and a child
            // of any type in such a group is counted.
            resultSet = statement.executeQuery(USERSBYGROUPS_SQL);
            if (!resultSet.next()) {
                return false;
            }

            int count = resultSet.getInt(1);
            if (count <= 0) {
                return false;
            }
        } finally {
            // Runs on every path, including the early returns. The connection stays open for the
            // caller.
            if (resultSet != null) {
                resultSet.close();
            }
            if (statement != null) {
                statement.close();
            }
        }
        return true;
    }
}
