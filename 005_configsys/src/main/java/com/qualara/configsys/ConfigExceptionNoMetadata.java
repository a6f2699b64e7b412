package com.qualara.configsys;

/**
 * Exception class for Configuration Management components
 */
public class ConfigExceptionNoMetadata extends ConfigException
{
	public ConfigExceptionNoMetadata(String inKey)
	{
		// The key is stored as the only parameter so getKey can return it.
		super(NO_METADATA, null, inKey);
	}

	public String getKey()
	{
		return (String)getParams()[0];
	}
}
