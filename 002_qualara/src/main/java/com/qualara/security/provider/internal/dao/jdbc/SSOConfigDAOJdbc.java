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

/**
 * SSO auth config DAO JDBC implementation.
 * 
 */
public class SSOConfigDAOJdbc implements AuthConfigDAO
{
	/* The logger */
	private static final Logger s_logger = Logger.getLogger(AuthConfigDAOJdbc.class);
	/* Select statements */
	private static final String SELECT_ALL = "SELECT FILENAME, ENABLED, CONTENT FROM SPSSSEC_SSOPROVIDERS";
	/**
	 * Rows match only when ENABLED is exactly 1, the same value insert and updateStatus write for
	 * true; any other stored value counts as disabled here and in getAuthConfig.
	 */
	private static final String SELECT_ENABLED = "SELECT FILENAME, ENABLED, CONTENT FROM SPSSSEC_SSOPROVIDERS WHERE ENABLED = 1";
	private static final String SELECT_EXISTS = "SELECT FILENAME FROM SPSSSEC_SSOPROVIDERS WHERE FILENAME = ?";
	private static final String SELECT_COUNT = "SELECT COUNT(FILENAME) FROM SPSSSEC_SSOPROVIDERS";
	/**
	 * Reads the same three columns in the same order as SELECT_ALL, because getAuthConfig reads
	 * them by position (1 name, 2 enabled, 3 content).
	 */
	private static final String SELECT_FILENAME = "SELECT FILENAME, ENABLED, CONTENT FROM SPSSSEC_SSOPROVIDERS WHERE FILENAME = ?";
	/* Insert statements */
	private static final String INSERT = "INSERT INTO SPSSSEC_SSOPROVIDERS VALUES(?, ?, ?)";
	/* Update statements */
	private static final String UPDATE_CONTENT = "UPDATE SPSSSEC_SSOPROVIDERS SET CONTENT = ? WHERE FILENAME = ?";
	/**
	 * ENABLED is stored as an integer flag, 1 or 0, rather than a boolean column type.
	 */
	private static final String UPDATE_STATUS = "UPDATE SPSSSEC_SSOPROVIDERS SET ENABLED = ? WHERE FILENAME = ?";
	/* Delete statements */
	private static final String DELETE = "DELETE FROM SPSSSEC_SSOPROVIDERS";
	private static final String DELETE_FILENAME = "DELETE FROM SPSSSEC_SSOPROVIDERS WHERE FILENAME = ?";

	/**
	 * Get all auth configs.
	 * 
	 * @return all auth configs
	 * @see com.qualara.security.provider.internal.dao.AuthConfigDAO#getAll()
	 */
	public AuthConfigInfo[] getAll()
	{
		// Returns an empty array, never null, when the table is empty or the query fails.
		return getForSQL(SELECT_ALL);
	}

	/**
	 * Get all enabled auth configs.
	 * 
	 * @return all enabled auth configs
	 * @see com.qualara.security.provider.internal.dao.AuthConfigDAO#getEnabled()
	 */
	public AuthConfigInfo[] getEnabled()
	{
		return getForSQL(SELECT_ENABLED);
	}

	/**
	 * Get the specified auth config.
	 * 
	 * @param inFileName
	 *            the auth config filename
	 * @return the auth config information
	 * @see com.qualara.security.provider.internal.dao.AuthConfigDAO#get(java.lang.String)
	 */
	public AuthConfigInfo get(final String inFileName)
	{
		// Collects at most one row; a SQL error is only logged, so the caller sees null just as
		// for a missing filename.
		final List<AuthConfigInfo> results = new ArrayList<AuthConfigInfo>();

		// Get the auth config for the specified filename.
		try
		{
			new SQLQueryPrepared<String, List<AuthConfigInfo>>(SELECT_FILENAME, inFileName, results)
			{
				@Override
				public boolean procResultSet(ResultSet inResultSet, List<AuthConfigInfo> inResults) throws SQLException
				{
					// Returning false stops after the first row, so if FILENAME were duplicated
					// only the first row the database returns is kept.
					AuthConfigInfo authConfig = getAuthConfig(inResultSet);
					inResults.add(authConfig);
					return false;
				}

				@Override
				public void setParameters(PreparedStatement inStatement, String inFileName) throws SQLException
				{
					// Binds the filename to the single placeholder in SELECT_FILENAME.
					inStatement.setString(1, inFileName);
				}
			};
		}
		catch (SQLException e)
		{
			s_logger.error("Error retrieving sso config.", e);
		}

		// Null means either no such filename or a logged query failure; callers cannot tell these
		// apart.
		if (results.size() > 0)
		{
			return results.get(0);
		}

		return null;
	}

	/**
	 * Check if the specified auth config exists.
	 * 
	 * @param inFileName
	 *            the auth config filename
	 * @return if the auth config exists
	 */
	public boolean exists(final String inFileName)
	{
		// Starts false, so a query failure reports the config as absent.
		final MutableBoolean result = new MutableBoolean();

		// Check if the specified auth config exists
		try
		{
			new SQLQueryPrepared<String, MutableBoolean>(SELECT_EXISTS, inFileName, result)
			{
				@Override
				public boolean procResultSet(ResultSet inResultSet, MutableBoolean inData) throws SQLException
				{
					// Any returned row means the filename exists; the first row is enough, so
					// returning false stops reading.
					inData.i_value = true;
					return false;
				}

				@Override
				public void setParameters(PreparedStatement inStatement, String inData) throws SQLException
				{
					inStatement.setString(1, inData);
				}
			};
		}
		catch (SQLException e)
		{
			s_logger.error("Error inserting auth config.", e);
		}

		return result.i_value;
	}

	/**
	 * Insert the specified auth config.
	 * 
	 * @param inAuthConfigInfo
	 *            the auth config information
	 * @see com.qualara.security.provider.internal.dao.AuthConfigDAO#insert(com.qualara.security.provider.internal.AuthConfigInfo)
	 */
	public void insert(final AuthConfigInfo inAuthConfigInfo)
	{
		// Insert the specified auth config
		try
		{
			// The INSERT names no columns, so the three values must follow the table's column
			// order: filename, enabled flag, content.
			new SQLUpdatePrepared<AuthConfigInfo>(INSERT, inAuthConfigInfo)
			{
				@Override
				public void writeRows(PreparedStatement inStatement, AuthConfigInfo inAuthConfigInfo) throws SQLException
				{
					try
					{
						inStatement.setString(1, inAuthConfigInfo.getFileName());
						inStatement.setInt(2, inAuthConfigInfo.isEnabled() ? 1 : 0);
						// Content is stored as UTF-8 bytes and decoded as UTF-8 in getAuthConfig;
						// both sides must use the same charset. A null content throws before the
						// update runs.
						inStatement.setBytes(3, inAuthConfigInfo.getContent().getBytes("UTF-8"));
						inStatement.executeUpdate();
					}
					catch (UnsupportedEncodingException e)
					{
						// If encoding fails, executeUpdate is skipped, so nothing is written; the
						// error is only logged.
						s_logger.error("Error encoding content.", e);
					}
				}
			};
		}
		catch (SQLException e)
		{
			s_logger.error("Error inserting auth config.", e);
		}
	}

	/**
	 * Update the content of the specified auth config.
	 * 
	 * @param inAuthConfigInfo
	 *            the auth config information
	 * @see com.qualara.security.provider.internal.dao.AuthConfigDAO#updateContent(com.qualara.security.provider.internal.AuthConfigInfo)
	 */
	public void updateContent(final AuthConfigInfo inAuthConfigInfo)
	{
		// Update the auth config content
		try
		{
			new SQLUpdatePrepared<AuthConfigInfo>(UPDATE_CONTENT, inAuthConfigInfo)
			{
				@Override
				public void writeRows(PreparedStatement inStatement, AuthConfigInfo inAuthConfigInfo) throws SQLException
				{
					try
					{
						// Parameter order follows UPDATE_CONTENT: content first, then the filename
						// in the WHERE clause. A filename with no row updates nothing and reports
						// nothing.
						inStatement.setBytes(1, inAuthConfigInfo.getContent().getBytes("UTF-8"));
						inStatement.setString(2, inAuthConfigInfo.getFileName());
						inStatement.executeUpdate();
					}
					catch (UnsupportedEncodingException e)
					{
						s_logger.error("Error encoding content.", e);
					}
				}
			};
		}
		catch (SQLException e)
		{
			s_logger.error("Error updating auth config content.", e);
		}
	}

	/**
	 * Update the status of the specified auth config.
	 * 
	 * @param inAuthConfigInfo
	 *            the auth config information
	 * @see com.qualara.security.provider.internal.dao.AuthConfigDAO#updateStatus(com.qualara.security.provider.internal.AuthConfigInfo)
	 */
	public void updateStatus(AuthConfigInfo inAuthConfigInfo)
	{
		// Update the auth config status
		try
		{
			new SQLUpdatePrepared<AuthConfigInfo>(UPDATE_STATUS, inAuthConfigInfo)
			{
				@Override
				public void writeRows(PreparedStatement inStatement, AuthConfigInfo inAuthConfigInfo)
					throws SQLException
				{
					// true is written as 1 to match SELECT_ENABLED and getAuthConfig.
					inStatement.setInt(1, inAuthConfigInfo.isEnabled() ? 1 : 0);
					inStatement.setString(2, inAuthConfigInfo.getFileName());
					inStatement.executeUpdate();
				}
			};
		}
		catch (SQLException e)
		{
			s_logger.error("Error updating sso config enabled.", e);
		}
	}

	/**
	 * Get the auth configs count.
	 * 
	 * @return the auth configs count
	 */
	public int getCount()
	{
		// Stays 0 if the count query fails, the same result as an empty table.
		final MutableInteger result = new MutableInteger();

		// Get the auth configs count
		try
		{
			new SQLQuery<MutableInteger>(SELECT_COUNT, result)
			{
				@Override
				public boolean procResultSet(ResultSet inResultSet, MutableInteger inResult) throws SQLException
				{
					// COUNT returns exactly one row, so reading column 1 and stopping is enough.
					inResult.i_value = inResultSet.getInt(1);
					return false;
				}
			};
		}
		catch (SQLException e)
		{
			s_logger.error("Error retrieving auth config count.", e);
		}

		return result.i_value;
	}

	/**
	 * Execute the specified SQL statement.
	 * 
	 * @param inSQL
	 *            the SQL statement
	 * @return the resulting auth configs
	 */
	private AuthConfigInfo[] getForSQL(String inSQL)
	{
		// Shared by getAll and getEnabled; the SQL passed in must return the column layout
		// getAuthConfig expects.
		final List<AuthConfigInfo> results = new ArrayList<AuthConfigInfo>();

		// Create a list of auth configs for the specified statement
		try
		{
			new SQLQuery<List<AuthConfigInfo>>(inSQL, results)
			{
				@Override
				public boolean procResultSet(ResultSet inResultSet, List<AuthConfigInfo> inResults) throws SQLException
				{
					AuthConfigInfo authConfig = getAuthConfig(inResultSet);
					inResults.add(authConfig);
					// Returning true keeps reading, so every row is collected, unlike get, which
					// stops after one.
					return true;
				}
			};
		}
		catch (SQLException e)
		{
			s_logger.error("Error retrieving auth config.", e);
		}

		return results.toArray(new AuthConfigInfo[results.size()]);
	}

	/**
	 * Populate auth config information from result set.
	 * 
	 * @param inResultSet
	 *            the result set
	 * @return the auth config information
	 * @throws SQLException
	 */
	private AuthConfigInfo getAuthConfig(ResultSet inResultSet) throws SQLException
	{
		AuthConfigInfo authConfig = new AuthConfigInfo();
		authConfig.setFileName(inResultSet.getString(1));
		// Any stored value other than 1 reads as disabled.
		authConfig.setEnabled(inResultSet.getInt(2) == 1);
		byte[] content = inResultSet.getBytes(3);
		try
		{
			// A null CONTENT column is not handled here; the config's content is left unset only
			// when decoding fails.
			authConfig.setContent(new String(content, "UTF-8"));
		}
		catch (UnsupportedEncodingException e)
		{
			s_logger.error("Error encoding content.", e);
		}
		return authConfig;
	}

	/**
	 * Delete all auth configs.
	 * 
	 * @see com.qualara.security.provider.internal.dao.AuthConfigDAO#clear()
	 */
	public void clear()
	{
		// Clear all auth configs
		try
		{
			// No input data is needed; the statement deletes every row with no WHERE clause.
			new SQLUpdate<Object>(null)
			{
				@Override
				public void writeRows(Statement inStatement, Object inData) throws SQLException
				{
					inStatement.executeUpdate(DELETE);
				}
			};
		}
		catch (SQLException e)
		{
			s_logger.error("Error clearing sso configs.", e);
		}
	}

	public void delete(String inFileName)
	{
		try
		{
			new SQLUpdatePrepared<String>(DELETE_FILENAME, inFileName)
			{
				@Override
				public void writeRows(PreparedStatement inStatement, String inFileName) throws SQLException
				{
					inStatement.setString(1, inFileName);
					inStatement.executeUpdate();
				}
			};
		}
		catch (SQLException e)
		{
			s_logger.error("Error deleting sso config.", e);
		}
	}

	/**
	 * A mutable boolean.
	 * 
	 */
	static class MutableBoolean
	{
		/* The value */
		private boolean i_value = false;
	}

	/**
	 * A mutable integer.
	 * 
	 */
	static class MutableInteger
	{
		/* The integer value */
		private int i_value = 0;
	}
}
