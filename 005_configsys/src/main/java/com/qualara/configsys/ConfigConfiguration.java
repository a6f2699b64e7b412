/*
 * Adapts the static Configuration API to the Config interface by forwarding each call unchanged,
 * so callers can hold a Config instance.
 */
package com.qualara.configsys;

/**
 * Implements {com.qualara.configsys.Config} using {com.qualara.configsys.Configuration}.
 */
public class ConfigConfiguration implements Config
{
	public boolean getPropertyValue(String inKey, boolean inDefault)
	{
		// An absent or empty value yields inDefault; otherwise String2Bool parses it.
		return Configuration.getPropertyValue(inKey, inDefault);
	}

	public int getPropertyValue(String inKey, int inDefault)
	{
		return Configuration.getPropertyValue(inKey, inDefault);
	}

	public String getPropertyValue(String inKey, String inDefault)
	{
		return Configuration.getPropertyValue(inKey,  inDefault);
	}

	public String[] getPropertyValues(String inKey)
	{
		// Returns an empty array, not null, for an unknown key.
		return Configuration.getPropertyValues(inKey);
	}
}
