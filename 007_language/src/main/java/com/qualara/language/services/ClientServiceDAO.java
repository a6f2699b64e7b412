/*
 * Reads and writes rows of SPSSL10N_DATA, each identified by a text key and a language. setString
 * first reads the row's current version with getVersion, then either inserts the row at version 0
 * or updates it with the version plus one and a new timestamp. deleteForKey removes the rows for
 * every language of a key, and getStrings gathers language and value pairs into a
 * LocalTextDetails. Each operation opens its own connection from ConnectionFactory with
 * auto-commit off. Writes commit, reads roll back, and the close helpers release resources in
 * finally blocks.
 */
package com.qualara.language.services;

import com.qualara.rdm.connection.ConnectionFactory;
import com.qualara.rdm.connection.util.dao.DAOUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Private DAO for managing localizable strings in SPSSL10N_DATA.
 */
class ClientServiceDAO {

    /**
     * INSERT and UPDATE bind their values through JDBC placeholders by position. The other queries
     * are MessageFormat patterns whose {0} and {1} slots are filled with text from
     * DAOUtil.toLiteral and pasted into the SQL as it stands.
     */
    private interface Query {
        String INSERT = 
            "INSERT INTO SPSSL10N_DATA (TEXTKEY, LANG, VALUE, VERSION, CHANGED) VALUES(?,?,?,?,?)";
        String UPDATE =
            "UPDATE SPSSL10N_DATA SET VALUE = ?, VERSION = ?, CHANGED = ? WHERE TEXTKEY = ? AND LANG = ?";
        String DELETE =
            "DELETE FROM SPSSL10N_DATA WHERE TEXTKEY = {0}";
        String SELECT_BY_TEXTKEY =
            "SELECT TEXTKEY, LANG, VALUE, VERSION, CHANGED FROM SPSSL10N_DATA WHERE TEXTKEY = {0}";
        String SELECT_VERSION =
            "SELECT VERSION FROM SPSSL10N_DATA WHERE TEXTKEY = {0} AND LANG = {1}";
    }

    /**
     * The version read and the later write each run on their own connection and transaction. For
     * example, with no row the value is inserted at version 0, and a row at version 3 is updated
     * to version 4.
     */
    void setString(String inTextKey, String inLanguage, String inValue) throws SQLException {
        Integer version = getVersion(inTextKey, inLanguage);
        boolean update = false;
        // A null version means getVersion found no row for this key and language.
        if (version == null) {
            version = new Integer(0);
        } else {
            update = true;
            version = new Integer(version.intValue() + 1);
        }
        
        // The same timestamp, taken once, is written to CHANGED on either path.
        Timestamp changed = new Timestamp(new Date().getTime());
        
        if (update) {
            update(inTextKey, inLanguage, inValue, version.intValue(), changed);
        } else {
            insert(inTextKey, inLanguage, inValue, version.intValue(), changed);
        }
    }

    void deleteForKey(String inTextKey) throws SQLException {
        Connection connection = null;
        Statement statement = null;
        try {
            connection = ConnectionFactory.getConnection();
            connection.setAutoCommit(false);
            // The key becomes a literal because the DELETE pattern has no JDBC placeholder to bind
            // it.
            String inTextKeyLiteral = DAOUtil.toLiteral(inTextKey);
            Object[] args = new String[] { inTextKeyLiteral };
            String sql = MessageFormat.format(Query.DELETE, args);
            statement = connection.createStatement();
            // This removes the rows for all languages of the key. If no rows match, nothing is
            // deleted and no error is raised.
            statement.executeUpdate( sql );
            connection.commit();
        } finally {
            close(statement);
            close(connection);
        }
    }

    /**
     * On success the result always holds a list, which is empty when the key has no rows. An
     * SQLException passes to the caller.
     */
    ClientService.LocalTextDetails getStrings(String inTextKey) throws SQLException {
        ClientService.LocalTextDetails localTextDetails = null;
        
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        List<ClientService.LocalTextDetails.LocalString> values = new ArrayList<ClientService.LocalTextDetails.LocalString>();
        try {
            connection = ConnectionFactory.getConnection();
            connection.setAutoCommit(false);
            statement = connection.createStatement();
            Object[] args = new String[] { DAOUtil.toLiteral(inTextKey) };
            String sql = MessageFormat.format(Query.SELECT_BY_TEXTKEY, args);
            resultSet = statement.executeQuery(sql);
            while (resultSet.next()) {
                // Column indexes follow the SELECT column order: 2 is LANG and 3 is VALUE.
                String lang = resultSet.getString(2);
                String value = resultSet.getString(3);
                values.add(new ClientService.LocalTextDetails.LocalString(lang, value));
            }
            // The reads are finished, so rollback ends the open transaction without writing
            // anything.
            connection.rollback();
        } finally {
            close(resultSet);
            close(statement);
            close(connection);
        }
        // The details object is built only after the query succeeded and its resources were
        // closed.
        localTextDetails = new ClientService.LocalTextDetails(inTextKey, values);

        return localTextDetails;
    }
    
    private void insert(String inTextKey, String inLanguage, String inValue, int inVersion, Timestamp inChanged) throws SQLException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = ConnectionFactory.getConnection();
            connection.setAutoCommit(false);
            // Parameter indexes follow the INSERT column list: key, language, value, version,
            // changed.
            preparedStatement = connection.prepareStatement(Query.INSERT);
            preparedStatement.setString(1, inTextKey);
            preparedStatement.setString(2, inLanguage);
            preparedStatement.setString(3, inValue);
            preparedStatement.setInt(4, inVersion);
            preparedStatement.setTimestamp(5, inChanged);
            preparedStatement.executeUpdate();
            connection.commit();
        } finally {
            close(preparedStatement);
            close(connection);
        }
    }

    private void update(String inTextKey, String inLanguage, String inValue, int inVersion, Timestamp inChanged) throws SQLException {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            connection = ConnectionFactory.getConnection();
            connection.setAutoCommit(false);
            // UPDATE binds in a different order: value, version and changed at 1 to 3, then the
            // WHERE key and language at 4 and 5.
            preparedStatement = connection.prepareStatement(Query.UPDATE);
            preparedStatement.setString(1, inValue);
            preparedStatement.setInt(2, inVersion);
            preparedStatement.setTimestamp(3, inChanged);
            preparedStatement.setString(4, inTextKey);
            preparedStatement.setString(5, inLanguage);
            // If no row matches the key and language, zero rows change and no exception is raised.
            preparedStatement.executeUpdate();
            connection.commit();
        } finally {
            close(preparedStatement);
            close(connection);
        }
    }

    private Integer getVersion(String inTextKey, String inLanguage) throws SQLException {
        Integer version = null;
        Connection connection = null;
        Statement statement = null;
        ResultSet resultSet = null;
        try {
            connection = ConnectionFactory.getConnection();
            statement = connection.createStatement();
            connection.setAutoCommit(false);
            Object[] args = new String[] { DAOUtil.toLiteral(inTextKey), DAOUtil.toLiteral(inLanguage) };
            String sql = MessageFormat.format(Query.SELECT_VERSION, args);
            resultSet = statement.executeQuery(sql);
            // If several rows match, the last one read wins. If none match, version stays null.
            while (resultSet.next()) {
                version = new Integer(resultSet.getInt(1));
            }
            connection.rollback();
        } finally {
            close(resultSet);
            close(statement);
            close(connection);
        }
        return version;
    }
    
    /**
     * The close helpers skip null and log any SQLException instead of throwing it. A failed close
     * therefore does not hide the exception from the try block or stop the next resource from
     * closing.
     */
    private void close(Statement inStatement) {
        if (inStatement != null) {
            try {
                inStatement.close();
            } catch (SQLException e) {
                fLogger.error(e);
            }
        }
    }
    
    private void close(ResultSet inResultSet) {
        if (inResultSet != null) {
            try {
                inResultSet.close();
            } catch (SQLException e) {
                fLogger.error(e);
            }
        }
    }
    
    private void close(Connection inConnection) {
        if (inConnection != null) {
            try {
                inConnection.close();
            } catch (SQLException e) {
                fLogger.error(e);
            }
        }
    }
    
    private Logger fLogger = Logger.getLogger(ClientServiceDAO.class);
}
