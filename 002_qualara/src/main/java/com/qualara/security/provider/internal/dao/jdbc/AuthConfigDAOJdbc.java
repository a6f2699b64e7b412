/*
 * Stores provider configurations in SPSSSEC_PROVIDERS, one row per file name, with ENABLED held as
 * 1 or 0 and CONTENT held as UTF-8 bytes. Reads build their objects through getAuthConfig, and
 * writes bind an AuthConfigInfo's fields inside anonymous SQLQuery or SQLUpdate subclasses. No
 * public method throws: each catches SQLException, logs it and returns what it had gathered, so a
 * database failure looks like an empty array, null, zero or false to the caller.
 */
package com.qualara.security.provider.internal.dao.jdbc;

import com.qualara.rdm.connection.util.dao.SQLQuery;
import com.qualara.rdm.connection.util.dao.SQLQueryPrepared;
import com.qualara.rdm.connection.util.dao.SQLUpdate;
import com.qualara.rdm.connection.util.dao.SQLUpdatePrepared;
import com.qualara.security.provider.internal.AuthConfigInfo;
import com.qualara.security.provider.internal.dao.AuthConfigDAO;

import java.io.UnsupportedEncodingException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class AuthConfigDAOJdbc implements AuthConfigDAO {
    private static final Logger s_logger = Logger
            .getLogger(AuthConfigDAOJdbc.class);

    private static final String SELECT_ALL = "SELECT FILENAME, ENABLED, CONTENT FROM SPSSSEC_PROVIDERS"; //$NON-NLS-1$

    /**
     * Only rows stored with ENABLED exactly 1 are returned, matching getAuthConfig, which also
     * treats only 1 as enabled.
     */
    private static final String SELECT_ENABLED = "SELECT FILENAME, ENABLED, CONTENT FROM SPSSSEC_PROVIDERS "//$NON-NLS-1$
            + "WHERE ENABLED = 1"; //$NON-NLS-1$

    private static final String SELECT_EXISTS = "SELECT FILENAME FROM SPSSSEC_PROVIDERS "//$NON-NLS-1$
            + "WHERE FILENAME = ?"; //$NON-NLS-1$

    private static final String SELECT_COUNT = "SELECT COUNT(FILENAME) FROM SPSSSEC_PROVIDERS";//$NON-NLS-1$

    private static final String SELECT_FILENAME = "SELECT FILENAME, ENABLED, CONTENT FROM SPSSSEC_PROVIDERS "//$NON-NLS-1$
            + "WHERE FILENAME = ?"; //$NON-NLS-1$

    /**
     * With no column list, the values bind by the table's column order; insert binds FILENAME,
     * ENABLED and CONTENT in that order, the same order the SELECTs read.
     */
    private static final String INSERT = "INSERT INTO SPSSSEC_PROVIDERS VALUES(?, ?, ?)"; //$NON-NLS-1$

    private static final String UPDATE_CONTENT = "UPDATE SPSSSEC_PROVIDERS SET CONTENT = ? WHERE FILENAME = ?"; //$NON-NLS-1$

    private static final String UPDATE_STATUS = "UPDATE SPSSSEC_PROVIDERS SET ENABLED = ? WHERE FILENAME = ?"; //$NON-NLS-1$

    /**
     * No WHERE clause: clear uses this to remove every row.
     */
    private static final String DELETE = "DELETE FROM SPSSSEC_PROVIDERS"; //$NON-NLS-1$
    private static final String DELETE_FILENAME = "DELETE FROM SPSSSEC_PROVIDERS WHERE FILENAME = ?"; //$NON-NLS-1$

    public AuthConfigInfo[] getAll() {
        return getForSQL(SELECT_ALL);
    }

    public AuthConfigInfo[] getEnabled() {
        return getForSQL(SELECT_ENABLED);
    }

    /**
     * Shared by getAll and getEnabled; each row becomes an AuthConfigInfo added to results. If the
     * query fails part way, rows added before the failure are still returned, and with none the
     * result is an empty array, not null.
     */
    private AuthConfigInfo[] getForSQL(String inSQL) {
        List<AuthConfigInfo> results = new ArrayList<AuthConfigInfo>();
        try {
            // Nothing is called on the anonymous query afterwards and results is read right after,
            // so the rows are gathered while it is constructed.
            new SQLQuery<List<AuthConfigInfo>>(inSQL, results) {
                public boolean procResultSet(ResultSet inResultSet,
                        List<AuthConfigInfo> inResults) throws SQLException {
                    AuthConfigInfo authConfig = getAuthConfig(inResultSet);
                    inResults.add(authConfig);
                    return true;
                }
            };
        } catch (SQLException e) {
            s_logger.error("Error retrieving auth config.", e); //$NON-NLS-1$
        }
        return results.toArray(new AuthConfigInfo[results.size()]);
    }

    /**
     * Returns the first configuration gathered for the file name, or null when no row matches or
     * the query fails.
     */
    public AuthConfigInfo get(String inFileName) {
        List<AuthConfigInfo> results = new ArrayList<AuthConfigInfo>();
        try {
            new SQLQueryPrepared<String, List<AuthConfigInfo>>(SELECT_FILENAME,
                    inFileName, results) {
                public boolean procResultSet(ResultSet inResultSet,
                        List<AuthConfigInfo> inResults) throws SQLException {
                    AuthConfigInfo authConfig = getAuthConfig(inResultSet);
                    inResults.add(authConfig);
                    // Returns false where getForSQL's callback returns true; either way only the
                    // first element of results is used below.
                    return false;
                }

                public void setParameters(PreparedStatement inStatement,
                        String inFileName) throws SQLException {
                    inStatement.setString(1, inFileName);
                }
            };
        } catch (SQLException e) {
            s_logger.error("Error retrieving auth config.", e); //$NON-NLS-1$
        }
        if (results.size() > 0)
            return results.get(0);
        return null;
    }

    public int getCount() {
        // A holder lets the anonymous callback hand back the count; it starts at 0, so a failed
        // query reports 0 configurations.
        MutableInteger result = new MutableInteger();
        try {
            new SQLQuery<MutableInteger>(SELECT_COUNT, result) {
                public boolean procResultSet(ResultSet inResultSet,
                        MutableInteger inResult) throws SQLException {
                    inResult.i_value = inResultSet.getInt(1);
                    return false;
                }
            };
        } catch (SQLException e) {
            s_logger.error("Error retrieving auth config count.", e); //$NON-NLS-1$
        }
        return result.i_value;
    }

    /**
     * Maps one row with columns FILENAME, ENABLED, CONTENT in that order: ENABLED 1 gives true,
     * and any other number, such as 0 or 2, gives false.
     */
    private AuthConfigInfo getAuthConfig(ResultSet inResultSet)
            throws SQLException {
        AuthConfigInfo authConfig = new AuthConfigInfo();
        authConfig.setFileName(inResultSet.getString(1));
        authConfig.setEnabled(inResultSet.getInt(2) == 1);
        // CONTENT is raw bytes, decoded here as UTF-8, the same encoding insert and updateContent
        // use to write it.
        byte[] content = inResultSet.getBytes(3);
        try {
            authConfig.setContent(new String(content, "UTF-8")); //$NON-NLS-1$
        } catch (UnsupportedEncodingException e) {
            // Should never happen
            s_logger.error("Error encoding content.", e); //$NON-NLS-1$
        }
        return authConfig;
    }

    /**
     * True once the callback sees any row for the file name; with no row, or on a failed query,
     * the holder's starting false is returned.
     */
    public boolean exists(String inFileName) {
        MutableBoolean result = new MutableBoolean();
        try {
            new SQLQueryPrepared<String, MutableBoolean>(SELECT_EXISTS,
                    inFileName, result) {
                public boolean procResultSet(ResultSet inResultSet,
                        MutableBoolean inData) throws SQLException {
                    inData.i_value = true;
                    return false;
                }

                public void setParameters(PreparedStatement inStatement,
                        String inData) throws SQLException {
                    inStatement.setString(1, inData);
                }
            };
        } catch (SQLException e) {
            s_logger.error("Error inserting auth config.", e); //$NON-NLS-1$
        }
        return result.i_value;
    }

    public void insert(AuthConfigInfo inAuthConfigInfo) {
        try {
            new SQLUpdatePrepared<AuthConfigInfo>(INSERT, inAuthConfigInfo) {
                public void writeRows(PreparedStatement inStatement,
                        AuthConfigInfo inAuthConfigInfo) throws SQLException {
                    try {
                        inStatement.setString(1, inAuthConfigInfo.getFileName());
                        inStatement.setInt(2,
                                inAuthConfigInfo.isEnabled() ? 1 : 0);
                        // getContent must not be null here, as it is encoded to UTF-8 bytes before
                        // binding.
                        inStatement.setBytes(3, inAuthConfigInfo.getContent()
                                .getBytes("UTF-8")); //$NON-NLS-1$
                        inStatement.executeUpdate();
                    } catch (UnsupportedEncodingException e) {
                        // Should never happen
                        s_logger.error("Error encoding content.", e); //$NON-NLS-1$
                    }
                }
            };
        } catch (SQLException e) {
            s_logger.error("Error inserting auth config.", e); //$NON-NLS-1$
        }
    }

    /**
     * Replaces only CONTENT in the row whose FILENAME matches; if no row has that name nothing
     * changes and nothing is logged, since the update count is not checked.
     */
    public void updateContent(AuthConfigInfo inAuthConfigInfo) {
        try {
            new SQLUpdatePrepared<AuthConfigInfo>(UPDATE_CONTENT,
                    inAuthConfigInfo) {
                public void writeRows(PreparedStatement inStatement,
                        AuthConfigInfo inAuthConfigInfo) throws SQLException {
                    try {
                        inStatement.setBytes(1, inAuthConfigInfo.getContent()
                                .getBytes("UTF-8")); //$NON-NLS-1$
                        inStatement.setString(2, inAuthConfigInfo.getFileName());
                        inStatement.executeUpdate();
                    } catch (UnsupportedEncodingException e) {
                        // Should never happen
                        s_logger.error("Error encoding content.", e); //$NON-NLS-1$
                    }
                }
            };
        } catch (SQLException e) {
            s_logger.error("Error updating auth config content.", e); //$NON-NLS-1$
        }
    }

    /**
     * Writes only ENABLED, as 1 or 0, for the row with the object's file name; the content is left
     * as it is.
     */
    public void updateStatus(AuthConfigInfo inAuthConfigInfo) {
        try {
            new SQLUpdatePrepared<AuthConfigInfo>(UPDATE_STATUS,
                    inAuthConfigInfo) {
                public void writeRows(PreparedStatement inStatement,
                        AuthConfigInfo inAuthConfigInfo) throws SQLException {
                    inStatement.setInt(1, inAuthConfigInfo.isEnabled() ? 1 : 0);
                    inStatement.setString(2, inAuthConfigInfo.getFileName());
                    inStatement.executeUpdate();
                }
            };
        } catch (SQLException e) {
            s_logger.error("Error updating auth config enabled.", e); //$NON-NLS-1$
        }
    }

    /**
     * A plain Statement is enough because DELETE takes no parameters; the null is the data
     * argument, which writeRows ignores.
     */
    public void clear() {
        try {
            new SQLUpdate<Object>(null) {

                public void writeRows(Statement inStatement, Object inData)
                        throws SQLException {
                    inStatement.executeUpdate(DELETE);
                }
            };
        } catch (SQLException e) {
            s_logger.error("Error clearing auth configs.", e); //$NON-NLS-1$
        }
    }

    /**
     * Removes the row with the given file name; a name with no row deletes nothing.
     */
    public void delete(String inFileName) {
        try {
            new SQLUpdatePrepared<String>(DELETE_FILENAME, inFileName) {
                public void writeRows(PreparedStatement inStatement,
                        String inFileName) throws SQLException {
                    inStatement.setString(1, inFileName);
                    inStatement.executeUpdate();
                }
            };
        } catch (SQLException e) {
            s_logger.error("Error deleting auth config.", e); //$NON-NLS-1$
        }
    }

    /**
     * Carries the count out of getCount's anonymous callback, which cannot assign to a local
     * variable of the enclosing method; it starts at 0.
     */
    static class MutableInteger {
        private int i_value;

        {
            i_value = 0;
        }
    }

    /**
     * Same role for exists, starting at false so that finding no row means the file name is
     * absent.
     */
    static class MutableBoolean {
        private boolean i_value;

        {
            i_value = false;
        }
    }
}
