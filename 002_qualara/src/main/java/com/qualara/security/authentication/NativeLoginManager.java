package com.qualara.security.authentication;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import com.qualara.rdm.connection.util.dao.SQLQuery;
import com.qualara.security.provider.ProviderManager;

/**
 * Native user store services for the native directory manager: the password check done before a
 * password change, and the count of native users holding an administrator role.
 */
public class NativeLoginManager {

    /** native users directly in an administrator role */
    private static final String ADMIN_USERS_SQL =
        "SELECT COUNT(CHILD) FROM SPSSSEC_HIERARCHY WHERE PARENT IN (" +
        " SELECT PRINCIPALID FROM SPSSSEC_PRINCIPALS WHERE ADMIN = 1 AND TYPE = 2)" +
        " AND CHILD IN (SELECT PRINCIPALID FROM SPSSSEC_PRINCIPALS WHERE TYPE = 0)";

    /** native users in a group that holds an administrator role */
    private static final String ADMIN_USERS_BY_GROUPS_SQL =
        "SELECT COUNT(CHILD) FROM SPSSSEC_HIERARCHY WHERE PARENT IN (" +
        " SELECT CHILD FROM SPSSSEC_HIERARCHY WHERE PARENT IN (" +
        " SELECT PRINCIPALID FROM SPSSSEC_PRINCIPALS WHERE ADMIN = 1 AND TYPE = 2)" +
        " AND CHILD IN (SELECT PRINCIPALID FROM SPSSSEC_PRINCIPALS WHERE TYPE = 1))";

    /**
     * Checks the password of a native user.
     *
     * @param userID base name of the native user
     * @throws com.qualara.security.core.SecurityException
     *             (AuthenticationException) if the password does not match
     */
    public static void login(String userID, String password) throws com.qualara.security.core.SecurityException {
        // The attributes go to the Native provider; any other provider is never asked.
        Map<String, String> loginAttributes = new HashMap<String, String>();
        loginAttributes.put(LoginAttribute.LOGIN_USERID, userID);
        loginAttributes.put(LoginAttribute.LOGIN_PASSWORD, password);
        loginAttributes.put(LoginAttribute.LICENSING_SPECIAL, NativeLoginManager.class.getName());
        LoginManager.getInstance().doLogin(loginAttributes, ProviderManager.getProvider("Native", null));
    }

    /**
     * @return the number of native users that hold an administrator role, directly or through a group
     */
    public static int getAdminUserCount() throws com.qualara.security.core.SecurityException {
        // An array so that both queries add to the same total through procResultSet's argument.
        final int[] count = new int[1];
        try {
            // The two counts are summed: 2 users directly in a role plus 3 through groups gives 5.
            for (String sql : new String[] { ADMIN_USERS_SQL, ADMIN_USERS_BY_GROUPS_SQL }) {
                new SQLQuery<int[]>(sql, count) {
                    public boolean procResultSet(ResultSet rs, int[] arg) throws SQLException {
                        // Column 1 is the COUNT of its query.
                        arg[0] += rs.getInt(1);
                        return false;
                    }
                };
            }
        } catch (SQLException e) {
            // SQL errors reach callers only as a SecurityException with SQL_EXCEPTION.
            throw new com.qualara.security.core.SecurityException(com.qualara.security.core.SecurityException.SQL_EXCEPTION, e);
        }
        return count[0];
    }
}
