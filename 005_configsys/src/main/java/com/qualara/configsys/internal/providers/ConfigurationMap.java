package com.qualara.configsys.internal.providers;

import java.io.Serializable;
import java.util.Map;

/**
 * Contains a map of ConfigItems (which contain mutable vectors
 * of String).
 */
public class ConfigurationMap implements Serializable
{
	static final long serialVersionUID = 1L;
	private Map m_configItems; 
	/**
	 * Set from the clock at construction, so it records load time, not the data's change time.
	 */
	protected long m_creationTime; // when were we created?

	/**
	 * The map is stored as passed, so later changes to it show through getConfigItems.
	 */
	public ConfigurationMap(Map configItems)
	{
		m_configItems = configItems;
		m_creationTime = System.currentTimeMillis();
	}

	public Map getConfigItems()
	{
		return m_configItems;
	}

	/**
	 *  when were we born?
	 * @return creation time in milliseconds
	 */
	public long getCreationTime()
	{
		return m_creationTime;
	}

}
