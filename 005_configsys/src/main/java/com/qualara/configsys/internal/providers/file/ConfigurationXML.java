/*
 * Serves the configuration items of one XML file as a provider. The constructor parses the whole
 * file into a Configuration object up front. On first use, getConfiguration folds that object's
 * items into ConfigItem objects keyed by config key, then reuses the result. The group-filtered
 * variant returns the same full map, and isCurrent returns true for any argument.
 */
package com.qualara.configsys.internal.providers.file;

import com.qualara.configsys.ConfigException;
import com.qualara.configsys.internal.ConfigItem;
import com.qualara.configsys.internal.IConfigurationProvider;
import com.qualara.configsys.internal.providers.ConfigurationMap;
import com.qualara.configsys.internal.xml.file.Configuration;
import com.qualara.configsys.internal.xml.file.Item;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public class ConfigurationXML
		implements IConfigurationProvider {
	/**
	 * Null until the first getConfiguration call; after that it maps config key to ConfigItem and
	 * is reused by every later call.
	 */
	private Map m_configItems;
	private File m_file;
	private Configuration m_configuration;
	
	public ConfigurationXML( File i_file )
		throws ConfigException {
		m_file = i_file;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream( i_file );
			// Decodes the file as UTF-8 whatever the platform default charset is.
			InputStreamReader isr = new InputStreamReader( fis, "UTF-8");
			m_configuration = Configuration.unmarshal( isr );
		} catch (Throwable eT) {
			// Any failure, from a missing file to a parse error, is wrapped in a ConfigException
			// carrying the absolute path, so construction either yields a parsed configuration or
			// throws.
			throw new ConfigException( ConfigException.OPEN_XML_FILE, eT, i_file.getAbsolutePath() );
		} finally {
			// The stream is closed whether or not parsing succeeded; a close failure is only
			// printed, so it cannot replace the outcome of the parse.
			if (fis != null)
				try {
					fis.close();
				} catch (IOException eIO) {
					eIO.printStackTrace();
				}
		}
	}
	
	
	public com.qualara.configsys.internal.providers.ConfigurationMap getConfiguration()
		throws ConfigException {
		if (m_configItems == null) {
			Map configItems = new HashMap();
			Enumeration itemEnum = m_configuration.enumerateItem();
			while (itemEnum.hasMoreElements()) {
				Item item = (Item)itemEnum.nextElement();
				String key = item.getConfigkey();
				// Items that repeat a key are merged: two Item entries with key k put both their
				// values into the single ConfigItem created for k.
				ConfigItem configItem = (ConfigItem)configItems.get( key );
				if (configItem == null) {
					configItem = new ConfigItem( key );
					configItems.put( configItem.getKey(), configItem );
				}
				configItem.putValue( item.getValue() );
			}
			// Assigned only after the loop completes, so an exception during enumeration leaves
			// the cache null and the next call rebuilds it.
			m_configItems = configItems;
		}
		return new com.qualara.configsys.internal.providers.ConfigurationMap( m_configItems );
	}
	
	/**
	 * Note! This method ignores the passed in selection. In other words, it 
	 * always returns everything.
	 */
	public com.qualara.configsys.internal.providers.ConfigurationMap getConfiguration( Collection configGroupNames )
		throws ConfigException {
		return getConfiguration();
	}
	
	
	public String getProviderDetails() {
		return "From: " + m_file.getAbsolutePath();
	}
	
	public String getProviderName() {
		return "configuration file";
	}
	
	public boolean isCurrent( Object i_currentSerialNumber ) {
		return true;
	}
}
