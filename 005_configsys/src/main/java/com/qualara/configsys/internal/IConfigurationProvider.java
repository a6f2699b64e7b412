package com.qualara.configsys.internal;

import com.qualara.configsys.ConfigException;
import com.qualara.configsys.internal.providers.ConfigurationMap;

import java.sql.SQLException;
import java.util.Collection;

/**
 * Represents a configuration provider.
 */
public interface IConfigurationProvider
{
	/**
	 * Name of the configuration provider.
	 * @return The ID of the registered configuration provider.
	 */
	String getProviderName();

	/**
	 * Provider specific details.
	 * @return a string representing the details of the provider.
	 */
	String getProviderDetails();

	/**
	 * Returns a map of the configuration values for multiple keys in the
	 * configuration system.
	 * @param keys The keys (Strings) indicating which configuration items must
	 * be retrieved.
	 * @return A map of the configuration values.
	 * @exception ConfigException Thrown if any other error occurs.
	 */
	ConfigurationMap getConfiguration(Collection keys) throws ConfigException;

	/**
	 * Returns a map of the configuration values for <b>all</b> keys in the
	 * configuration system.
	 * @return A map of the configuration values for all keys in the
	 * configuration system.
	 * @exception ConfigException Thrown if any other error occurs.
	 */
	ConfigurationMap getConfiguration() throws SQLException, ConfigException;

}
