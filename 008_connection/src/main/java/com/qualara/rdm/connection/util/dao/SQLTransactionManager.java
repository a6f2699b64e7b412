package com.qualara.rdm.connection.util.dao;

import com.qualara.rdm.connection.ConnectionFactory;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Allows a user to coordinate multiple SQL calls in a single transaction using
 * a single database connection. This class does not support "nested"
 * transactions.
 * 
 * All classes within this package are aware of the SQLTransactionManager and 
 * will obtain database connections from this utility class. Thus, if a 
 * transaction is currently active, the underlying SQL calls will utilize the 
 * connection that has been used to begin the transaction.
 * 
 */
public class SQLTransactionManager {
    private static final Logger s_logger = Logger
    .getLogger(SQLTransactionManager.class);
    
    /**
     * The connection to the database that is held thread local, so each
     * thread has its own transaction.
     */
    private static final ThreadLocal<Connection> s_connection = new ThreadLocal<Connection>();

    
    /**
     * Starts a transaction.
     * 
     * @throws SQLException
     */
    public static void startTransaction() throws SQLException {
    	Connection connection = s_connection.get();
        if (connection == null) {
        	connection = ConnectionFactory.getConnection();
        	connection.setAutoCommit(false);
        	s_connection.set(connection);
        } else {
        	throw new SQLException("Transaction already in progress.");
    	}

    }
    
    /**
     * Commits the current transaction.
     * 
     * @throws SQLException
     */
    public static void commitTransaction() throws SQLException {
    	Connection connection = s_connection.get();
        if (connection != null) {
        	connection.commit();
        	close(connection);
        } else {
        	throw new SQLException("No transaction in progress.");
    	}
    }

    /**
     * Rolls back the current transaction.
     */
    public static void rollbackTransaction() {
    	Connection connection = s_connection.get();
        if (connection != null) {
        	try {
        		connection.rollback();
        	} catch (SQLException e) {
        		s_logger.error("Error rolling back transaction",e);
        	} finally {
        		close(connection);
        	}
        } else {
        	s_logger.error("No transaction in progress.");
    	}
    }

    /**
     * Determines if a transaction has been started.
     * 
     * @return true if a transaction has been started.
     */
    public static boolean isTransactionActive() {
        return (s_connection.get() != null);
    }

    /**
     * Returns a database connection. If transaction is active, this method will
     * return the connection shared by the transaction. If no transaction is
     * currently active, it will obtain a connection from the ConnectionFactory.
     * 
     * @return a database connection
     * @throws SQLException
     */
    public static Connection getConnection() throws SQLException {
    	Connection connection = s_connection.get();
        if (connection != null) {
            return connection;
        }
        return ConnectionFactory.getConnection();
    }

    /**
     * Closes the connection provided.
     * 
     * @param inConnection
     *            The connection to be closed.
     */
    private static void close(Connection inConnection) {
    	s_connection.set(null);
    	if (inConnection != null) {
    		try{
    			inConnection.close();
    		} catch (Throwable t) {
    			s_logger.error("Error closing connection", t);
    		}
    	}
    }
}
