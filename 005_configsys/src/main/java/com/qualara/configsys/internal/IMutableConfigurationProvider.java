package com.qualara.configsys.internal;

import com.qualara.configsys.ConfigException;

/**
 * A configuration provider that allows configuration values to be written.
 */
public interface IMutableConfigurationProvider extends IConfigurationProvider
{
	/**
	 * Puts a configuration value. Provider decides whether store should be
	 * persistent or cached. 
	 * @param item The item to put in the configuration system.
	 * @throws ConfigException Thrown if any error occurs.
	 */
	void put(IConfigItem item) throws ConfigException;

	/**
	 * Return the maximum number of UTF-8 characters which can be stored
	 *
	 * @return -1 if no constraint, otherwise the maximum
	 */
	public int getMaxValueWidth();

}
