package com.qualara.configsys.internal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
* Represents an item in the configuration system.
*/
public class ConfigItem implements Serializable, IConfigItemInternal {
	static final long serialVersionUID = 1;

	private String      m_configKey;
	private String[]    m_values;

	/**
	* Flag used by macro expansion.
	*/
	transient boolean	m_resolved			= false;							


	/**
	* Flag used by override processing.
	*/
	transient boolean   m_overridden            = false;                          
	
	/**
	* Constructs a new config item.
	* @param	key	The config item's key ("Company/Name" as example).
	*/
	public ConfigItem(String key) {
		m_configKey = key;
	}
	/**
	 * Key as given to the constructor; ConfigOverride and the macro lookups both use it.
	 */
	public String getKey() {
		return m_configKey;
	}
	public String[] getValue() {
		return m_values;
	}
	public void putValue(String[] values) {
		m_values = values;		
	}

	/**
	 * Values collected by add() until done() is called.
	 */
	private transient List m_collectedItems = new ArrayList(1);		

	public void add(String value) {
		m_collectedItems.add(value);
	}
	public void done() {
		// Copies the collected values into a fresh array and drops the list, so add() after done()
		// throws a NullPointerException. A deserialized item has no list either, since the field
		// is transient.
		m_values = new String[m_collectedItems.size()];
		m_collectedItems.toArray(m_values);
		m_collectedItems = null;
	}
    public boolean isResolved() {
        return m_resolved;
    }
    public void setResolved(boolean resolved) {
        m_resolved = resolved;
    }
    public boolean isOverridden() {
        return m_overridden;
    }
    @Override
    public void setOverridden(boolean inOverridden) {
        m_overridden = inOverridden;
    }
}
