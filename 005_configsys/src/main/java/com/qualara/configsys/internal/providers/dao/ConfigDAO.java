package com.qualara.configsys.internal.providers.dao;

import com.qualara.configsys.ConfigException;
import com.qualara.configsys.ValidateException;
import com.qualara.configsys.internal.ConfigItem;
import com.qualara.configsys.internal.ConfigMetadata;
import com.qualara.configsys.internal.IConfigItem;
import com.qualara.configsys.internal.IConfigurationMetadataProvider;
import com.qualara.configsys.internal.IMutableConfigurationProvider;
import com.qualara.configsys.internal.ValidatorEngine;
import com.qualara.configsys.internal.providers.ConfigurationMap;
import com.qualara.crypto.server.ServerCrypto;
import com.qualara.rdm.connection.ConnectionFactory;
import com.qualara.rdm.connection.util.dao.DAOUtil;
import com.qualara.util.csv.LineBuilder;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * An implementation of IConfigurationProvider that is based on a database accessed through an SQL database connection.
 * This provider will implement the IMutableConfigurationProvider as well.
 */
public class ConfigDAO implements IMutableConfigurationProvider, IConfigurationMetadataProvider
{

	public static final int TYPE_STRING = 0;
	public static final int TYPE_INTEGER = 1;
	public static final int TYPE_CHOICE = 2;
	public static final int TYPE_BOOLEAN = 3;
	public static final int TYPE_PASSWORD = 9;
	// directory
	public static final int TYPE_DIR = 4;

	// Filename
	public static final int TYPE_FILE = 5;

	public static final int TYPE_CONFIG_FILE = 6;

	private static final String INSERT_SQL = 
				 "INSERT INTO SPSSCONFIG_VALUES (CONFIGKEY, VALUE, POS) VALUES (?, ?, ?)"; 

	private static final String DELETE_TEMPLATE = 
				 "DELETE FROM SPSSCONFIG_VALUES WHERE CONFIGKEY = {0}"; //$NON-NLS-1$

	/**
	 * Placeholder must receive a quoted SQL literal; the key is formatted into the text, not
	 * bound.
	 */
	private static final String IS_PASSWORD_TEMPLATE =
				 "SELECT TYPE FROM SPSSCONFIG_METADATA WHERE CONFIGKEY = {0}";

	private static final String GET_METADATA = "SELECT CONFIGKEY, CONFIGKEYNAME, DESCRIPTION, CONFIGGROUP, MULTIPLE_ALLOWED, TYPE, CHOICES, PLUGINID, PRESERVE, DEFAULT_VALUE, USAGE FROM SPSSCONFIG_METADATA ORDER BY CONFIGGROUP, CONFIGKEYNAME";

	/**
	 * Rows are ordered by key then POS so each item's values are added in stored order.
	 */
	private static final String GET_ALL_SQL = "SELECT TV.CONFIGKEY, TV.VALUE, TV.POS, TC.TYPE FROM SPSSCONFIG_VALUES TV, SPSSCONFIG_METADATA TC WHERE TV.CONFIGKEY = TC.CONFIGKEY ORDER BY TC.CONFIGKEY, POS"; 

	private static final String GET_TEMPLATE = 
			"SELECT TV.CONFIGKEY, TV.VALUE, TV.POS, TC.TYPE FROM SPSSCONFIG_VALUES TV, SPSSCONFIG_METADATA TC WHERE TV.CONFIGKEY = TC.CONFIGKEY AND TC.CONFIGGROUP IN ({0}) "
					+ " ORDER BY TC.CONFIGKEY, POS ";

	/**
	 * Query to get the config passwords.
	 */
	public static final String GET_CONFIG_PASSWORDS = "SELECT SPSSCONFIG_VALUES.CONFIGKEY, SPSSCONFIG_VALUES.VALUE "+
		" FROM SPSSCONFIG_METADATA INNER JOIN " +
		" SPSSCONFIG_VALUES ON SPSSCONFIG_METADATA.CONFIGKEY = SPSSCONFIG_VALUES.CONFIGKEY " +
		" WHERE (SPSSCONFIG_METADATA.TYPE = 9)";

	/**
	 * Query to update a config password.
	 */
	public static final String UPDATE_CONFIG_PASSWORDS = "UPDATE SPSSCONFIG_VALUES "+
		"SET VALUE = ? "+
		"WHERE CONFIGKEY=?";

	/**
	 * Constructor
	 */
	public ConfigDAO()
	{
	}

	/**
	 * Validator
	 */
	private ValidatorEngine m_validatorEngine;

	/**
	 * @return the maximum length of values
	 */
	public int getMaxValueWidth()
	{
		// Also passed to ConfigMetadata; matches Validator.MAX_STRING.
		return 256;
	}

	/**
	 * Validate then store the parameters, options, etc.
	 * 
	 * <p>We will be allowed to attempt a rollback if the connection fails.</p>
	 * 
	 * @param configItem - item to store
	 * 
	 * @throws ConfigException on error
	 */
	public void put(IConfigItem configItem) throws ConfigException
	{
		// do some error checking
		validate(configItem);

		try
		{
			String [] values = configItem.getValue();

			Connection connection = null;
			try
			{
				connection = ConnectionFactory.getConnection();

				// run the whole block as one transaction...turn off autoCommit
				// and rollback on error.
				connection.setAutoCommit(false);
				String key = configItem.getKey();
				// The type lookup uses the same connection so it sees the same transaction.
				if (isPassword(connection, key))
				{
					// Encrypts the caller's array in place; after put returns it holds encrypted
					// text.
					encryptPasswords(values);
				}
				// Delete then insert replaces the whole value list; both must share the
				// transaction so a failed insert does not leave the key empty.
				deleteValues(connection, key);			
				write(connection, key, values);
				connection.commit();
			}
			catch (SQLException e)
			{
				if (connection != null)
				{
					// this will fail if autocommit has been enabled (ie there's a bug)
					connection.rollback();
				}
				throw new ConfigException(ConfigException.UNEXPECTED_EXCEPTION, e);
			}
			finally
			{
				if (connection != null)
				{
					// Autocommit is restored before close so a pooled connection is returned in
					// its default state.
					connection.setAutoCommit(true);
					connection.close();
				}
			}
		}
		catch (SQLException e)
		{
			throw new ConfigException(ConfigException.UNEXPECTED_EXCEPTION, e);
		}
	}

	/**
	 * Do some error checking on the configuration.
	 * @param configItem 
	 * @throws ValidateException - if the configuration is not possible or correct
	 */
	private void validate(IConfigItem configItem) throws ValidateException
	{
		// Metadata is loaded once on first put and cached; later metadata changes are not seen by
		// this instance.
		if (m_validatorEngine == null)
		{
			Map<String, ConfigMetadata> data = getMetadataMap();
			m_validatorEngine = new ValidatorEngine(data);
		}
		m_validatorEngine.validate(configItem);
	}

	/**
	 * Write all values for the key to the table.
	 * 
	 * @param connection
	 * @param key - subkey for the option(s) - UTF
	 * @param values - to write - UTF
	 * @throws SQLException
	 */
	private void write(Connection connection, String key, 
			String[] values) throws SQLException
	{
		PreparedStatement statement = null;

		try
		{
			statement = connection.prepareStatement(ConfigDAO.INSERT_SQL);

			int nValues = values.length;
			// The key parameter stays bound across executions; only value and position change.
			statement.setString(1, key);
			for (int iValues = 0; iValues < nValues; iValues++)
			{
				String value = values[iValues];
				statement.setString(2, value);
				// POS is the zero-based array index, the order used when reading back.
				statement.setInt(3, iValues);
				statement.executeUpdate();
			}
		}
		finally
		{		
			try
			{
				if (statement != null)
				{
					statement.close();
				}
			}
			catch (SQLException eSQL)
			{
				eSQL.printStackTrace();
			}
		}
	}

	/**
	 * Delete the current values
	 * @param connection
	 * @param key - what do we delete? UTF
	 * @throws SQLException
	 */
	private void deleteValues(Connection connection, String key) throws SQLException
	{
		Statement statement = null;

		try
		{
			statement = connection.createStatement();

			// delete the old values
			Object [] args = { DAOUtil.toLiteral(key) };
			String sql = MessageFormat.format(DELETE_TEMPLATE, args);
			statement.executeUpdate(sql);		
		}
		catch (SQLException e)
		{
			// A failed delete is only logged, so the insert still runs on top of any old rows.
			e.printStackTrace();
		}
		finally
		{
			if (statement != null)
			{
				statement.close();
			}
		}
	}


	/**
	 * Replace the password with a coded text - we won't deal with the real
	 * value from now on.
	 * @param values
	 */
	private void encryptPasswords(String[] values)
	{
		// Null entries are left null; only non-null values are encrypted.
		if (values == null)
		{
			return;
		}
		// encrypt all passwords
		int nValues = values.length;
		for (int iValue = 0; iValue < nValues; iValue++)
		{
			String value = values[iValue];
			if (value != null)
			{
				values[iValue] = ServerCrypto.encrypt(value);
			}
		}
	}

	/**
	 * Get the current configuration
	 * @return a ConfigurationMap that represents the current configuration
	 * @throws ConfigException on error
	 */
	public ConfigurationMap getConfiguration() throws ConfigException
	{
		String sql = ConfigDAO.GET_ALL_SQL;
		return loadMap(sql);
	}

	/**
	 * Get the configuration for the the groupids
	 * @return a ConfigurationMap that represents the current configuration
	 * @throws ConfigException on error
	 */
	public ConfigurationMap getConfiguration(Collection groups) throws ConfigException
	{
		// Null or empty groups mean all groups, since an empty IN list would be invalid SQL.
		if (groups == null || groups.size() == 0)
		{
			return getConfiguration();
		}
		
		// get all the options and values needed
		LineBuilder inPredicate = new LineBuilder();

		 for(Iterator igroups = groups.iterator(); igroups.hasNext();) 
		{
			String group = (String)igroups.next();
			// LineBuilder joins the group names into the IN list text.
			inPredicate.appendUnicode(group);
		}
		Object [] args = { inPredicate.toString() };
		// MessageFormat treats single quotes in the template as escapes, so the template must keep
		// none outside placeholders.
		String sql = MessageFormat.format(ConfigDAO.GET_TEMPLATE, args);

		 // create the configurationMap and return it
		return loadMap(sql);
	}

	/**
	 * Load the configuration into a map.
	 * @param sql - query to use
	 * @return configuration map
	 * @throws ConfigException - on error
	 */
	private ConfigurationMap loadMap(String sql) throws ConfigException
	{
		Map<String,ConfigItem> map = new HashMap<String,ConfigItem>();

		Connection connection = null;
		Statement statement = null;

		try
		{
			// start the query
			connection = ConnectionFactory.getConnection();

			statement = connection.createStatement();
			
			ResultSet resultSet = statement.executeQuery(sql);

			// iterate over the results, storing them in the config container. 
			while (resultSet.next())
			{
				String configKey = resultSet.getString(1);

				String value = resultSet.getString(2);
				int type = resultSet.getInt(4);

				// our passwords stored encrypted ... so decrypt
				if (type == ConfigDAO.TYPE_PASSWORD)
				{
					// Password values are decrypted as read, so the map holds plain text; put
					// encrypts again on store.
					value = ServerCrypto.decrypt(value);
				}

				// Rows for one key are consecutive from ORDER BY, and each value is appended to
				// that key's item.
				ConfigItem configItem = map.get(configKey);

				if (configItem == null)
				{
					configItem = new ConfigItem(configKey);
					map.put(configItem.getKey(), configItem);
				}
				configItem.add(value);
			}
			// tell them they are done
			for (ConfigItem configItem : map.values())
			{
				// Every item is marked complete only after all rows are read.
				configItem.done();
			}
		}
		catch (SQLException e)
		{
			// The ResultSet is not closed directly; it is released when the statement closes.
			throw new ConfigException(ConfigException.UNEXPECTED_EXCEPTION, e);			
		}
		finally
		{
			try
			{
				if (statement != null)
				{
					// If closing the statement throws, the connection close below is skipped.
					statement.close();
				}
				if (connection != null)
				{
					connection.close();
				}
			}
			catch (SQLException eSQL)
			{
				eSQL.printStackTrace();				
			}
		}

		// make a container
		return new ConfigurationMap(map);
	}

	/**
	 * Get a string that will give the programmer more details on the
	 * provider - database version, etc.
	 * @return details
	 */
	public String getProviderDetails()
	{
		String details = "";
		Connection connection = null;

		try
		{
			connection = ConnectionFactory.getConnection();
			
			// general metadata about the db
			DatabaseMetaData metaData = connection.getMetaData();

			String[] args = {metaData.getDriverName(), metaData.getURL(), 
						metaData.getUserName(), metaData.getDatabaseProductName(), 
						metaData.getDatabaseProductVersion()}; 

			// On failure the empty string is returned instead of an exception.
			details = MessageFormat.format(ConfigDAO.DETAILS_TEMPLATE, args);	
		}
		catch (SQLException e)
		{
			// this is okay. we'll return empty details.
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (connection != null)
				{
					connection.close();
				}
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
		}

		return details;
	}
	private static final String DETAILS_TEMPLATE = "Driver: \t{0}\nURL: \t{1}\nUser: \t{2}\nDB: \t{3}\nDB Ver: \t{4}\n";

	public String getProviderName()
	{
		return "Database (" + getClass().getName() + ")";
	}

	/**
	 * Is this a password? We need to know to handle the text properly.
	 * @param key - to the option. - UTF
	 * @return true if its a password
	 */
	protected boolean isPassword(Connection connection, String key) throws SQLException
	{	
		String [] args = { DAOUtil.toLiteral(key) };
		String sql = MessageFormat.format(ConfigDAO.IS_PASSWORD_TEMPLATE, args);

		Statement select = null;
		try
		{
			select = connection.createStatement();
			ResultSet rs =  select.executeQuery(sql);

			// Keys with no metadata row are treated as not passwords; a lookup error is thrown, so
			// put rolls back.
			if (rs.next() && rs.getInt(1) == ConfigDAO.TYPE_PASSWORD)
			{
				return true;
			}
		}
		catch (Exception e)
		{
			// should be SQLException
			throw e;
		}
		finally
		{
			if (select != null)
			{
				try
				{
					select.close();
				}
				catch (SQLException e)
				{
					e.printStackTrace();
				}
			}
		}
		return false;
	}


	/**
	 * Get the metadata for this config data
	 * @return list of ConfigMetadata
	 */
	public List<ConfigMetadata> getMetadata()
	{
		return new ArrayList<ConfigMetadata>(getMetadataMap().values());
	}
	/**
	 * Get the metadata for this config data
	 * @return map of [key,ConfigMetadata]
	 */
	public Map<String, ConfigMetadata> getMetadataMap()
	{
		Map<String, ConfigMetadata> data = new HashMap<String, ConfigMetadata>();
		Connection connection = null;
		Statement statement = null;

		try
		{
			connection = ConnectionFactory.getConnection();
			statement = connection.createStatement();
			ResultSet rs = statement.executeQuery(ConfigDAO.GET_METADATA);
			while (rs.next())
			{
				// Each row is read positionally by ConfigMetadata in GET_METADATA's column order.
				ConfigMetadata configMetadata = new ConfigMetadata(rs, getMaxValueWidth());
				data.put(configMetadata.getKey(), configMetadata);
			}
		}
		catch (SQLException e)
		{
			// Errors are thrown so that no partial or empty map is returned or cached.
			throw new IllegalStateException(e);
		}
		finally
		{
			try
			{
				if (statement != null)
				{
					statement.close();
				}
				if (connection != null)
				{
					connection.close();
				}
			}
			catch (SQLException eSQL)
			{
				eSQL.printStackTrace();
			}
		}
		return data;
	}

	/**
	 * Get the metadata for this config item 
	 * @param configKey - key to look for
	 * @return matching key or null
	 */
	public ConfigMetadata getMetadata(String configKey) 
	{
		// Loads the whole metadata table on every call.
		return getMetadataMap().get(configKey);
	}
}
