package com.qualara.configsys;

import com.qualara.configsys.internal.ConfigItem;
import com.qualara.configsys.internal.ConfigMetadata;
import com.qualara.configsys.internal.ConfigOverride;
import com.qualara.configsys.internal.IConfigItem;
import com.qualara.configsys.internal.IConfigItemInternal;
import com.qualara.configsys.internal.IConfigurationMetadataProvider;
import com.qualara.configsys.internal.IConfigurationProvider;
import com.qualara.configsys.internal.IMutableConfigurationProvider;
import com.qualara.configsys.internal.Macro;
import com.qualara.configsys.internal.providers.ConfigurationMap;
import com.qualara.configsys.internal.providers.dao.ConfigDAO;
import com.qualara.configsys.internal.providers.file.ConfigurationXML;
import com.qualara.configsys.management.ConfigurationManagement;
import com.qualara.rdm.connection.ConnectionFactory;
import com.qualara.util.String2Bool;
import com.qualara.rdm.connection.util.dao.DAOUtil;

import java.io.File;
import java.sql.Connection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.ObjectName;

import org.apache.log4j.Logger;

/**
 * Keeps static, process-wide configuration state that is reloaded lazily whenever it is marked
 * dirty.
 */
public class Configuration implements NotificationListener
{

	private static volatile ConfigurationMap s_configurationMap;
	private static volatile Map s_configmap;
	private static volatile IConfigurationProvider s_configurationProvider;
	/**
	 * Created at class load so that its constructor registers the change listener before any
	 * lookup.
	 */
	private static Configuration s_singleton = new Configuration();

	public static final String FILE_BASED_PROPERTY_NAME ="com.qualara.configsys.configfile";

	//
	// Message Handling Stuff
	//
	
	private ObjectName i_objectName;
	
	public Configuration()
	{	
		// The returned name is kept so finalize can unregister this same listener.
		i_objectName = ConfigurationManagement.addLocalListener(this);

	}

	
	/**
	 * Only marks the data dirty; the reload happens on the next access in whichever thread comes
	 * next.
	 */
	public void handleNotification(Notification inNotification, Object inHandback)
	{
		//
		// We have received notification about change in configuration (presumably in another thread)
		// so we need to set something (e.g. a flag somewhere) which will say that configuration is
		// out of date so that next time any access is done configuration data should be reloaded.
		//
		setDirty(true);
	}
	
	protected void finalize() throws Throwable
	{
		ConfigurationManagement.removeLocalListener(i_objectName, this);
		super.finalize();
	}
	
	
	//
	// public API for gettings/settings property values
	//
	
	public static String getPropertyValue(String inKey)
	{
		// Every read path goes through ensureCurrent first, so a dirty flag set elsewhere takes
		// effect here.
		ensureCurrent();
		try
		{
			// Any failure, including a missing key (null item) or an empty value array, ends in
			// the catch and yields null.
			IConfigItem configItem = (IConfigItem)s_configmap.get(inKey);
			return configItem.getValue()[0];
		}
		catch (Throwable t)
		{
		}
		
		return null;
	}
	

	public static String[] getPropertyValues(String inKey)
	{
		ensureCurrent();
		
		// Unlike the single-value getter, nothing here catches a throwing getValue.
		IConfigItem configItem = (IConfigItem)s_configmap.get(inKey);
		
		if (null == configItem)
		{			
			return new String[0];
		}
		
		return configItem.getValue();
	}

	
	public static boolean getPropertyValue(String inKey, boolean inDefault)
	{
		boolean result = inDefault;
				
		String value = getPropertyValue(inKey);

		// An empty string counts as unset, so the default stays; the string overload returns the
		// empty value itself.
		if (value != null && value.length() > 0)
			result = String2Bool.parse(value);
		
		return result;
	}

	
	public static String getPropertyValue(String inKey, String inDefault)
	{
		String value = getPropertyValue(inKey);

		if (value == null)
			return inDefault;
		
		return value;
	}

	
	public static int getPropertyValue(String inKey, int inDefault)
	{
		int result = inDefault;
				
		try
		{
			// A non-numeric value is printed and the default kept, e.g. "abc" with default 5
			// returns 5.
			String value = getPropertyValue(inKey);
						
			if (value != null)
				result = Integer.parseInt(value);
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
		}		

		return result;
	}

	
	public static boolean getBooleanPropertyValue(String inKey)
	{
		return getPropertyValue(inKey, false);
	}

	
	public static void setPropertyValue(String inKey, String inString) throws ConfigExceptionReadOnly, ConfigExceptionNoMetadata, ConfigException
	{
		setPropertyValue(inKey, new String[] {inString});
	}

	
	public static void setPropertyValue(String inKey, boolean inBoolean)  throws ConfigExceptionReadOnly, ConfigExceptionNoMetadata, ConfigException
	{
		setPropertyValue(inKey, new String[] {Boolean.toString(inBoolean)});
	}

	
	public static void setPropertyValueSafe(String inKey, boolean inBoolean)
	{
		try
		{
			setPropertyValue(inKey, inBoolean);
		}
		catch (ConfigException e)
		{
			e.printStackTrace();
		}
	}

	
	public static void setPropertyValue(String inKey, int inInt)  throws ConfigExceptionReadOnly, ConfigExceptionNoMetadata, ConfigException
	{
		setPropertyValue(inKey, new String[] {Integer.toString(inInt)});
	}

	
	public static void setPropertyValue(String inKey, String[] inStrings)  throws ConfigExceptionReadOnly, ConfigExceptionNoMetadata, ConfigException
	{
		// Setting a value may be the first access, so the provider is created here if needed.
		if (s_configurationProvider == null)
		{
			reload();
		}
		
		if (s_configurationProvider instanceof IMutableConfigurationProvider)
		{
			IMutableConfigurationProvider mutable = (IMutableConfigurationProvider) s_configurationProvider;
			IConfigItem configItem = (IConfigItem) s_configmap.get(inKey);
			
			//
			// If we don't have the config item, see if there is a metadata entry for the item
			//
			
			if (configItem == null)
			{
				// Creates an empty item only if metadata declares the key; otherwise
				// ConfigExceptionNoMetadata propagates.
				configItem = handleNoItem(inKey, (IConfigurationMetadataProvider) s_configurationProvider);
			}

			if (configItem instanceof IConfigItemInternal)
			{
				// Do not try to change "Read Only" items
				if (((IConfigItemInternal) configItem).isOverridden())
				{
					throw new ConfigExceptionReadOnly();
				}
			}

			// The item taken from the shared map is changed in place before it is persisted.
			configItem.putValue(inStrings);
			mutable.put(configItem);

			// Send invalidation to all JVMs
			ConfigurationManagement.broadcastLocalInvalidation("localToLocal");
			// force new load
			setDirty(true);
		}	
		else
		{
			// Without a mutable provider, for example when loading fails and the empty map is
			// used, every write is rejected.
			throw new ConfigExceptionReadOnly();
		}
	}


	/**
	 * Mark the configuration dirty so that it is reloaded on next access.
	 */
	public static void update()
	{
		setDirty(true);
	}

	
	//
	// public API for internal and "advanced" usage
	//
	
	public static List getMetadata() throws ConfigException
	{
		ensureCurrent();
		
		if (s_configurationProvider instanceof IConfigurationMetadataProvider)
		{
			IConfigurationMetadataProvider metadataProvider = (IConfigurationMetadataProvider)s_configurationProvider;
			return metadataProvider.getMetadata();
		}
		
		// Thrown when the provider cannot describe its items, including when no provider was
		// found.
		throw new ConfigException(ConfigException.NO_METADATA);
	}
	
	
	public static Map getConfigMap()
	{
		ensureCurrent();
		return s_configmap;
	}

	
	//
	// View of the map is dirty and should be reloaded.
	//

	private static volatile boolean s_isDirty = true;
	
	public static void ensureCurrent()
	{
		// A null map means no load has been done yet, or resetForUnitTests cleared it.
		if ((s_configurationMap == null) || (s_isDirty))
		{
			reload();
		}
	}

	
	private static synchronized void reload()
	{
		Logger logger = Logger.getLogger(Configuration.class);

		// The flag is cleared before loading, so a change arriving during the load marks it dirty
		// again. A failed load is not retried until the next invalidation.
		setDirty(false);

		try
		{
			// The provider is chosen once; later reloads reuse it. A configuration file named by a
			// system property takes precedence over the database.
			if (s_configurationProvider == null)
			{
				s_configurationProvider = getFileBased();
				
				if (s_configurationProvider == null)
				{
					try
					{
						// The provider is assigned before the connection test, so it is cleared
						// again when the test fails.
						s_configurationProvider = new ConfigDAO();
						Connection connection = ConnectionFactory.getConnection();
						DAOUtil.newDatabase(connection);
						connection.close();
						
						logger.debug("Loaded config from database.");
					}
					catch (Exception e)
					{
						logger.warn("Configuration engine failed to connect to the database.");
						s_configurationProvider = null;
					}
				}
			}
			
			//
			// Then, regardless, use what we have and ONLY that to load values
			// from the provider.
			//
			
			ConfigurationMap configurationMap;

			if (s_configurationProvider != null)
			{
				configurationMap = s_configurationProvider.getConfiguration();
			}
			else
			{
				// With no provider, reads see an empty map rather than failing.
				configurationMap = new ConfigurationMap(new HashMap());
			}

			//
			// load things that we may need
			//

			// do overrides

			ConfigOverride override = new ConfigOverride();
			// Overrides run before macro expansion, so macros see the overridden values.
			override.processOverrides(configurationMap.getConfigItems());

			// expand macros

			Macro macro = new Macro();
			macro.processMacros(configurationMap.getConfigItems());
			
			//
			// re-bind active references
			//
			
			s_configurationMap = configurationMap;
			
			s_configmap = configurationMap.getConfigItems();
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
		
		if (s_configurationProvider == null)
		{
			logger.warn("Configuration.reload");
		}
	}
	
	
	
	
	private static IConfigurationProvider getFileBased()
	{
		ConfigurationXML configurationXML;
		// An unset property means file-based configuration is not used; an unreadable file falls
		// back to the database.
		String fileBasedFileName = System.getProperty(FILE_BASED_PROPERTY_NAME);
	
		if (fileBasedFileName != null)
		{
			Logger logger = Logger.getLogger(Configuration.class);
			
			File file = new File(fileBasedFileName);
	
			try
			{
				configurationXML = new ConfigurationXML(file);
				logger.info("Loaded config from: " + file.getAbsolutePath());
				return configurationXML;
			}
			catch (ConfigException e)
			{
				logger.error("\"" + fileBasedFileName + "\" is not available", e);
				return null;
			}
		}
		return null;
	}


	/**
	 * Is this managed object dirty and in need of reinitialization?
	 */
	public static void setDirty(boolean inDirty)
	{
		s_isDirty = inDirty;
	}






	// Create a new, empty config item if metadata exists for the key; otherwise fail.
	private static IConfigItem handleNoItem(String inKey, IConfigurationMetadataProvider inConfigurationProvider) throws ConfigExceptionNoMetadata
	{
		List metadata = inConfigurationProvider.getMetadata();
		
		// A linear scan over all metadata entries on every set of an unknown key.
		for (int iMetadata = 0; iMetadata < metadata.size(); iMetadata++)
		{
			ConfigMetadata configMetadata = (ConfigMetadata)metadata.get(iMetadata);
			
			if (configMetadata.getKey().equals(inKey))
			{
				return new ConfigItem(inKey);
			}
		}
		
		throw new ConfigExceptionNoMetadata(inKey);
	}	


    /**
     * Unit tests run Configuration in its usual Singleton manner, but if
     * they change the System environment to point to a config file, they
     * must call this method to get the configuration to reload itself
     * accordingly in the same JVM.
     */
    public static void resetForUnitTests()
    {
        //
        // Reset the system properties to warn Config to use the database if
        // those weren't set by an earlier test.
        //
        Properties props = System.getProperties();
        // Clearing the property makes the next reload choose the database.
        props.remove(FILE_BASED_PROPERTY_NAME);
        
        //
        // Force create a new provider.
        //
        s_configurationMap = null;
        s_configmap = null;
        s_configurationProvider = null;
    }
}
