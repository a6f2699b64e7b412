package com.qualara.configsys.internal;

import com.qualara.language.I18nText;
import com.qualara.util.String2Bool;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Represents the metadata for a configuration item.
 */
public class ConfigMetadata implements Serializable, Comparable {
    /**
     * The configuration key.
     */
    private String m_key;
    
    /**
     * The configuration name.
     */
    private String m_name;
    
    /**
     * The configuration description.
     */
    private String m_description;
    
    /**
     * The configuration group.
     */
    private String m_group;
    
    /**
     * Whether multiple values are allowed.
     */
    private boolean m_multiAllowed;
    
    /**
     * The type of the item.
     */
    private int m_type;
    
    /**
     * The choices for a particular item.
     */
    private String m_choices;
    
    /**
     * The plugin id that the metadata item is part of.
     */
    private String m_pluginID;
    
    /**
     * Whether to perform a preserve operation.
     */
    private boolean m_preserve;
    
    /**
     * The default value.
     */
    private String m_default;

    /**
     * The number for the item's visibility. See MetadataVisibility
     */
    private int m_usage;

    /**
     * Should this be sent to the browser if true
     */
    private boolean m_exposeToClient;

    /**
     * Number of items in the group or 1 if none
     */
    private int m_itemsInGroup = 1;

    /**
     * True if this is the first in a group
     */
    private boolean m_firstInGroup;

    /**
     * A copy of the name after localization.
     */
    private String m_localizedName;

    /**
     * A copy of the group after localization.
     */
    private String m_localizedGroup;

    // Visibility is stored as a 2 bit number in the bottom two bits of integer
    public static int USAGE_VISIBITY_MASK = 3;
    /**
     * Bit 7 sits clear of the two visibility bits, so the two can be added together without
     * carrying into each other.
     */
    public static int USAGE_EXPOSE_CLIENT_MASK = 1 << 7;
    
    /**
     * Initializes a new instance of the <code>ConfigMetadata</code> class.
     */
    public ConfigMetadata()
    {
    }
        
    /**
     * Reads columns by position, so the SELECT that feeds this must list them in this exact order:
     * key, name, description, group, multiple, type, choices, plugin, preserve, default, usage.
     * maxValueWidth is not read here.
     */
    public ConfigMetadata(ResultSet rs, int maxValueWidth) throws SQLException {
        int iCol = 1;
        
        m_key = rs.getString(iCol++);
        m_name = rs.getString(iCol++);
        m_description = rs.getString(iCol++);
        m_group = rs.getString(iCol++);
        m_multiAllowed = String2Bool.int2bool(rs.getInt(iCol++));
        m_type = rs.getInt(iCol++);
        m_choices = rs.getString(iCol++);
        m_pluginID = rs.getString(iCol++);
        m_preserve = String2Bool.int2bool(rs.getInt(iCol++));
        m_default = rs.getString(iCol++);
        int aUsage = rs.getInt(iCol++);
        // Bits 0-1 hold the visibility and bit 7 the expose-to-client flag, so 0x82 reads as
        // visibility 2 with exposure on.
        m_usage = aUsage & 3;
        m_exposeToClient = (0x80 & aUsage) > 0;
        // Until localize() is called, the localized name and group are just the raw values.
        m_localizedGroup = m_group;
        m_localizedName = m_name;
    }

    public void localize(I18nText i18nText) {
		m_localizedGroup = i18nText.getIfPrefixed(m_group);
		m_localizedName = i18nText.getIfPrefixed(m_name);
    }

    /**
     * Gets the key of the configuration item.
     *
     * @return The key of the configuration item.
     */
	public String getKey() {
		return m_key;
	}
	/**
	* Value from 1 of the 4 types as specified in @see MetadataVisibility
	*/
	public int getVisibiltiy() {
		return m_usage;
	}

	/**
	 * True if parameter should be sent to the browser
	 */
	public boolean isExposeToClient() {
		return m_exposeToClient;
	}

    /**
     * Gets the name of the configuration item.
     *
     * @return The name of the configuration item.
     */
	public String getName() {
		return m_name;
	}
    
    /**
     * Gets the description of the configuration value.
     *
     * @return The description of the configuration value.
     */
	public String getDescription() {
		return m_description;
	}
	
    /**
     * Gets the group of the configuration item.
     *
     * @return The group of the configuration item.
     */
	public String getGroup() {
		return m_group;
	}
	
	/**
	 * Gets all of the choices from the configuration.
	 *
     * @return All of the choices from the configuration.
	 */
	public String getChoices() {
		return m_choices;
	}
	
	/**
	 * Sets the value of the choices.
	 *
	 * @param choices The new value for all of the configuration choices.
	 */
	public void setChoices(String choices)
	{
		m_choices = choices;
	}
	
	/**
	 * Gets the default value for the configuration.
	 *
     * @return The default value for the configuration.
	 */
	public String getDefault() {
		return m_default;
	}
	
	/**
	 * Sets the default value for the configuration.
	 *
	 * @param aDefault The new default for the configuration.
	 */
	public void setDefault(String aDefault) {
		m_default = aDefault;
	}
	
	/**
	 * Gets the plugin ID for the configuration item.
	 *
     * @return The plugin ID for the configuration item.
	 */
	public String getPluginID() {
		return m_pluginID;
	}

	/**
	 * Sets the plugin ID for the configuration item.
	 *
	 * @param pluginID The new plugin ID for the configuration item.
	 */
	public void setPluginID(String pluginID) {
		m_pluginID = pluginID;
	}

	/**
	 * Gets whether multiple values are allowed.
	 *
     * @return True if multiple value allowed.
	 */
	public boolean isMultiAllowed() {
		return m_multiAllowed;
	}

	/**
	 * Allows multiple values.
	 *
	 * @param multiAllowed true if multiple value allowed.
	 */
	public void setMultiAllowed(boolean multiAllowed) {
		m_multiAllowed = multiAllowed;
	}
	
	/**
	 * Gets whether to preserve the configuration during installation.
     * @return true if this configuration should be preserved.
	 */
	public boolean isPreserve() {
		return m_preserve;
	}
	
	/**
	 * Sets whether to preserve the configuration during installation.
     * @param preserve true to preserve the configuration.
	 */
	public void setPreserve(boolean preserve) {
		m_preserve = preserve;
	}
	
	/**
	 * Gets the value Type
     * @return the configuration type.
	 */
    public int getType() {
		return m_type;
	}
	
	/**
	 * Sets the configuration type.
	 */
	public void setType(int type) {
		m_type = type;
	}

    public boolean isFirstInGroup() {
        return m_firstInGroup;
    }

    public void setFirstInGroup(boolean firstInGroup) {
        m_firstInGroup = firstInGroup;
    }

    public int getItemsInGroup() {
        return m_itemsInGroup;
    }

    public void setItemsInGroup(int itemsInGroup) {
        m_itemsInGroup = itemsInGroup;
    }

    /**
     * Throws NullPointerException if the group or name is null and the keys differ.
     */
    public int compareTo(Object o) {
		 ConfigMetadata other = (ConfigMetadata) o;
		 // Equal keys count as equal whatever the group and name, matching equals(). Otherwise
		 // items sort by group and then by name, ignoring case. Two different keys with the same
		 // group and name therefore compare as 0, which a sorted set would merge.
		 if (m_key.equals(other.m_key)) {
			 return 0;
		 }
		 else if (m_group.equals(other.m_group)) {
			 return m_name.compareToIgnoreCase(other.m_name);
		 }
		 else {
			 return m_group.compareToIgnoreCase(other.m_group);
		 }
	 }

     public boolean equals(Object obj) {
		 // Throws ClassCastException for any other type, and NullPointerException when either key
		 // is null.
		 ConfigMetadata other = (ConfigMetadata) obj;
		 return m_key.equals(other.m_key);
	 }

     public int hashCode() {
		 return m_key.hashCode();
	 }


    public String getLocalizedName() {
        return m_localizedName;
    }

    public String getLocalizedGroup() {
        return m_localizedGroup;
    }
}
