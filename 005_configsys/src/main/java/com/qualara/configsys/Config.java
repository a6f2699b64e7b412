/*
 * Read access to configuration values by key, with typed getters that fall back to a supplied
 * default and a multi-valued getter.
 */
package com.qualara.configsys;

/**
 * Interface to IBM SPSS Products: Configuration.
 */
public interface Config
{
	public String getPropertyValue(String inKey, String inDefault);
	public String[] getPropertyValues(String inKey);
	public boolean getPropertyValue(String inKey, boolean inDefault);
	public int getPropertyValue(String inKey, int inDefault);
}
