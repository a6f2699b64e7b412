package com.qualara.configsys;

/**
 * Indicate that the storage is read-only
 */
public class ConfigExceptionReadOnly extends ConfigException
{
	public ConfigExceptionReadOnly()
	{
		// Thrown for overridden items and for providers that cannot be written.
		super(ConfigException.RO_STORE);
	}
}
