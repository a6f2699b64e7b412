package com.qualara.rdm.connection.util.dao;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * A Database Reader interface. Handles the details of reading a series of JDBC ResultSet
 * (SELECT ...) rows, and passes each row to the {@link #procResultSet(ResultSet,Object)} method.
 *
 * @param <T> the type of the data passed to each row callback
 */
public abstract class SQLQuery<T> {
    /**
     * @uml.property  name="m_sql"
     */
    String m_sql;
    /**
     * @uml.property  name="m_procResultsData"
     */
    T m_procResultsData;

    /**
     * Perform a SQL SELECT/Query using the specified <tt>sql</tt> string. Rows
     * of data retrieved from the query will be handled by the {@link #procResultSet(ResultSet,Object)} method defined
     * by the caller.
     * @param sql a SELECT statement
     * @throws SQLException
     */
    protected
    SQLQuery( final String sql) throws SQLException {
        this(sql,null);
    }

    /**
     * Perform a SQL SELECT/Query using the specified <tt>sql</tt> string. Rows
     * of data retrieved from the query will be handled by the {@link #procResultSet(ResultSet,Object)} method defined
     * by the caller.
     * @param sql a SELECT statement
     * @param filler data (such as a List) to be passed to the abstract <code>procResultSet</code> method.
     * @throws SQLException
     */
    protected
    SQLQuery( final String sql, final T filler) throws SQLException {
    	this(sql, filler, null);
    }

    /**
     * Perform a SQL SELECT/Query using the specified <tt>sql</tt> string. Rows
     * of data retrieved from the query will be handled by the {@link #procResultSet(ResultSet,Object)} method defined
     * by the caller.
     * @param sql a SELECT statement
     * @param filler data (such as a List) to be passed to the abstract <code>procResultSet</code> method.
     * @param connection (optional) The connection to use as opposed to getting one from the 
     * 						SQLTransactionManager. If null then a connection will be obtained from
     * 						the SQLTransactionManager.
     * @throws SQLException
     */
    protected
    SQLQuery( final String sql, final T filler, Connection connection) throws SQLException {
        m_procResultsData= filler;
        m_sql=sql;
        
        Statement st = null;
		boolean closeConn = false;
        try {
            if (connection == null) {
                connection = SQLTransactionManager.getConnection();
                closeConn = !SQLTransactionManager.isTransactionActive();
            } 
            
            st = connection.createStatement();
            ResultSet rs = st.executeQuery(this.m_sql);
            while (rs.next()){
                if  (!procResultSet(rs,this.m_procResultsData)){
                    break;
                }
            }
        }finally{
        	if (st != null) {
        		st.close();
        	}
        	if ((closeConn) &&  (connection != null)){
        		connection.close();
        	}      		
        }
    }

    /**
* Callback to handle each row of a ResultSet.  Implementers of this abstract class
* must define their own callback method to handle the rows returned.
* @param rs a row in the caller's java.sql.ResultSet
* @param m_procResultsData data such as a List
* @return true if processing is to continue, false if not.
*/
    public abstract boolean
    procResultSet( ResultSet rs, T m_procResultsData) throws SQLException;
}
