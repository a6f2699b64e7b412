package com.qualara.rdm.connection.util.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A DBReader interface. Handles the details of reading a series of JDBC ResultSet
 * (SELECT ...) rows, and passes each row to the {@link #procResultSet(ResultSet,Object)} method.
 *
 * @param <P> the parameter type for setting the ?'s in the prepared statement
 * @param <R> the type of the data passed to each row callback
 */
public abstract class SQLQueryPrepared<P, R> {
	/**
	 * @uml.property name="m_sql"
	 */
	String m_sql;
	/**
	 * @uml.property name="m_parameterData"
	 */
	P m_parameterData;
	/**
	 * @uml.property name="m_procResultsData"
	 */
	R m_procResultsData;

	/**
	 * Perform a SQL SELECT/Query using the specified <tt>sql</tt> string. Rows
	 * of data retrieved from the query will be handled by the
	 * {@link #procResultSet(ResultSet,Object)} method defined by the caller.
	 * 
	 * @param sql
	 *            a SELECT statement
	 * @throws SQLException
	 */
	protected SQLQueryPrepared(final String sql) throws SQLException  {
		this(sql, null, null);
	}

	/**
	 * Perform a SQL SELECT/Query using the specified <tt>sql</tt> string. Rows
	 * of data retrieved from the query will be handled by the
	 * {@link #procResultSet(ResultSet,Object)} method defined by the caller.
	 * 
	 * @param sql
	 *            a SELECT statement
	 * @param parameters
	 *            data to be used as the parameter type to set the ?'s in the
	 *            prepared statement
	 * @param result
	 *            data (such as a List) to be passed to the
	 *            <code>procResultSet</code> method.
	 * @throws SQLException
	 */
	protected SQLQueryPrepared(final String sql, P parameters, R result) throws SQLException {
		this(sql, parameters, result, null);
	}

	/**
	 * Perform a SQL SELECT/Query using the specified <tt>sql</tt> string. Rows
	 * of data retrieved from the query will be handled by the
	 * {@link #procResultSet(ResultSet,Object)} method defined by the caller.
	 * 
	 * @param sql
	 *            a SELECT statement
	 * @param parameters
	 *            data to be used as the parameter type to set the ?'s in the
	 *            prepared statement
	 * @param results
	 *            data (such as a List) to be passed to the
	 *            <code>procResultSet</code> method.
	 * @param connection
	 *            (optional) The connection to use as opposed to getting one
	 *            from the SQLTransactionManager. If null then a connection will
	 *            be obtained from the SQLTransactionManager.
	 * @throws SQLException
	 */
	protected SQLQueryPrepared(final String sql, P parameters, R results, Connection connection)
			throws SQLException {
		this.m_parameterData = parameters;
		m_procResultsData = results;
		m_sql = sql;

		PreparedStatement st = null;
		boolean closeConn = false;
		try {
			if (connection == null) {
				connection = SQLTransactionManager.getConnection();
				closeConn = !SQLTransactionManager.isTransactionActive();
			}

			st = connection.prepareStatement(sql);
			setParameters(st, this.m_parameterData);
			ResultSet rs = st.executeQuery();
			while (rs.next()) {
				if (!procResultSet(rs, this.m_procResultsData)) {
					break;
				}
			}
		} finally {
			if (st != null) {
				st.close();
			}
			if ((closeConn) && (connection != null)) {
				connection.close();
			}
		}
	}

	/**
	 * Concrete implementations can set the parameters of a prepared statement
	 * 
	 * @param st
	 *            The PreparedStatement that the parameters should be set on
	 * @param parameterData
	 *            The set of parameters
	 * @throws SQLException
	 */
	public abstract void setParameters(final PreparedStatement st, P parameterData)
			throws SQLException;

	/**
	 * Callback to handle each row of a ResultSet. Implementers of this abstract
	 * class must define their own callback method to handle the rows returned.
	 * @param rs a row in the caller's java.sql.ResultSet
	 * @param m_procResultsData data such as a List
	 * @return true if processing is to continue, false if not.
	 */
	public abstract boolean procResultSet(ResultSet rs, final R m_procResultsData)
			throws SQLException;
}
