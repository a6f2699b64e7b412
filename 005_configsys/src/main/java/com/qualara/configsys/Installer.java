/*
 * Installs the configuration component during setup: setup loads or updates the database schema
 * from the bundled schema.xml resource, and remove drops it. install runs once per plugin: it
 * clears that plugin's existing definitions through InstallerDAO, then unmarshals each file the
 * stream manager lists as a ConfigDefinition and installs it. In update mode the first install
 * call snapshots the live configuration map. postInstall, run after all plugins, writes old values
 * back for metadata entries not flagged preserve, then passes every value whose metadata type is 9
 * through ServerCrypto.update. setSetupContext has to be called before setup.
 */
package com.qualara.configsys;

import com.qualara.configsys.internal.ConfigMetadata;
import com.qualara.configsys.internal.IConfigItem;
import com.qualara.configsys.internal.InstallerDAO;
import com.qualara.configsys.internal.xml.definition.ConfigDefinition;
import com.qualara.crypto.server.ServerCrypto;
import com.qualara.rdm.connection.ConnectionFactory;
import com.qualara.setup.component.InstallServiceProvider;
import com.qualara.setup.component.LogEntry;
import com.qualara.setup.component.SetupContext;
import com.qualara.setup.component.Setupable;
import com.qualara.setup.component.xmlsql.XMLSchema;
import com.qualara.util.diraccess.InputStreamManager;
import com.qualara.util.diraccess.StreamManagerException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.exolab.castor.xml.XMLException;

/**
 * Executable entry point to the software that will install SPSSCONFIG data for one product
 * during setup.
 */
public final class Installer implements Setupable, InstallServiceProvider
{
	/**
	 * Created lazily by getInstallerDAO and reused for every plugin after that, sharing
	 * m_logEntry.
	 */
	private InstallerDAO m_installerDAO;
	/**
	 * setup, remove and install each open a step on this shared entry and close it with doneOK or
	 * doneFail.
	 */
	private LogEntry m_logEntry = new LogEntry("Config");
	/**
	 * setup reads the mode from this without a null check, so it must be set first; install and
	 * postInstall treat null as not being an update.
	 */
	private SetupContext m_setupContext = null;
	
	/**
	 * A copy of existing configuration items (used only if update)
	 */
	private Map m_oldConfigMap = null; // map of objects

	/**
	* Set the context in which this component is operating 
	*  
	*/
	public void setSetupContext(SetupContext context)
	{
		m_setupContext=context;
	}

	/**
	 * Execute the SPSSCONFIG portion of the setup package.
	 * Loads the database schema on install, or updates it on update.
	 */
	public boolean setup()
	{
		m_logEntry.startStep("Configuration Setup");
	
		XMLSchema xmlSchema = new XMLSchema(m_logEntry);

	    ClassLoader classLoader = this.getClass().getClassLoader();		
		
			try
			{
				InputStream schema = classLoader.getResourceAsStream("com/qualara/configsys/schema.xml");
				// If the mode is neither install nor update, the schema is left alone and setup
				// still reports success.
				if (m_setupContext.isModeInstall())
				{
					xmlSchema.loadDatabase(schema);
				}
				else if (m_setupContext.isModeUpdate())
				{
					xmlSchema.updateDatabase(schema,true);
				}
			}
			catch (Exception e)
			{
				m_logEntry.exception(e);
				m_logEntry.doneFail();
				// The failure is logged, then returned as false to the setup caller.
				return false;
			}
		
		m_logEntry.doneOK();
		return true;
	}
	
	/**
	 * Remove all of the data and schema pertaining to this component
	 */
	public boolean remove()
	{
		m_logEntry.startStep("Remove Configuration");

		XMLSchema xmlSchema = new XMLSchema(m_logEntry);
		ClassLoader classLoader = this.getClass().getClassLoader();		

		try
		{
			InputStream schema = classLoader.getResourceAsStream("com/qualara/configsys/schema.xml");
			// Drops the tables described by the same schema resource that setup loads.
			xmlSchema.drop(schema);
		}
		catch (Exception e)
		{
			m_logEntry.exception(e);
			m_logEntry.doneFail();
			return false;
		}
		
		m_logEntry.doneOK();
		return true;
	}
	
	/**
	 * This method installs one plugins config items in the package (if any).
	 */
	public boolean install(InputStreamManager inputStreamManager, String pluginID)
	{
		m_logEntry.startStep("Config Item Install");

		//
		// In updates, get copy of existing plugin's values.
		//
		
		if ((m_setupContext != null) && m_setupContext.isModeUpdate())
		{
			// The snapshot is taken only on the first call. getConfigMap returns the current map
			// object, and a later reload rebinds Configuration to a new map, so this reference
			// keeps the values from before the install.
			if (m_oldConfigMap == null)
			{
				try
				{
					m_logEntry.log("loading existing configuration items");
					m_oldConfigMap = Configuration.getConfigMap();
				}
				catch (Throwable t)
				{
					// On failure an empty map is kept, so postInstall finds nothing to restore but
					// still runs.
					m_oldConfigMap = new HashMap();
					m_logEntry.error("WARNING : unable to load old configuration values");					
				}
			}
		}
		
		// remove old config items and config definitions
		// this prevents stale and retired config values from persisting

		m_logEntry.status("Remove old");
		// Removing first keeps keys that are gone from the plugin's new files from surviving; in
		// update mode, needed values come back from m_oldConfigMap in postInstall.
		getInstallerDAO().uninstall(pluginID);

		int okCount = 0;
		int attemptCount = 0;

		List fileNames = inputStreamManager.listFiles();

		Iterator iFileName = fileNames.iterator();

		while (iFileName.hasNext())
		{
			// Counted before the file is read, so every listed file counts toward the total,
			// including ones that fail.
			attemptCount++;

			String fileName = (String)iFileName.next();

			m_logEntry.status("Adding: " + fileName);
		
			InputStream inputStream = null;
			
			try
			{
				inputStream = inputStreamManager.getInputStream(fileName);
	
				Reader inputStreamReader = new InputStreamReader(inputStream);
					
				// Every listed file is parsed as a ConfigDefinition; one that fails to parse
				// raises XMLException and is counted as failed.
				ConfigDefinition configDefinition = ConfigDefinition.unmarshal(inputStreamReader);
				
				this.getInstallerDAO().install(configDefinition, pluginID);
				
				okCount++;
			}
			catch(XMLException e)
			{
				// The XML error is wrapped as OPEN_XML_FILE, with the original as its cause.
				ConfigException configException = new ConfigException(ConfigException.OPEN_XML_FILE, e);
				m_logEntry.exception(configException);
			}
			catch(StreamManagerException eSM)
			{
				m_logEntry.exception(eSM);
			}
			catch(ConfigException eC)
			{
				m_logEntry.exception(eC);
			}
			finally
			{
				try
				{
					// Closed in finally so the stream is released whether or not parsing and
					// installing succeeded.
					if (inputStream != null)
					inputStream.close();
				}
				catch(IOException ie)
				{
					m_logEntry.exception(ie);
				}
			}
		}
	
		// Marks the cached configuration dirty so the next read reloads it and sees the new
		// definitions.
		Configuration.update();
		Object[] args = { new Integer(okCount), new Integer(attemptCount) };
		// Example: 3 files with 2 installed gives "Installed 2 of 3" and false; an empty file list
		// gives "Installed 0" and true.
		if(attemptCount == okCount)
		{
			String statusMessage = MessageFormat.format("Installed {0}", args);
			m_logEntry.doneOK(statusMessage);
			return true;
		}
		else
		{
			String statusMessage = MessageFormat.format("Installed {0} of {1}", args);
			m_logEntry.doneFail(statusMessage);
			return false;
		}
	}
	
	/**
	 * Uninstall the plugin component.
	 */
	public boolean uninstall(String pluginID)
	{
		// Unlike install, this opens no log step and always returns true.
		this.getInstallerDAO().uninstall(pluginID);
		
		return true;
	}
	
	/**
	 * This method returns the installer DAO.
	 * It is constructed if necessary.
	 */
	private InstallerDAO getInstallerDAO()
	{
		if(m_installerDAO == null)
		{
			m_installerDAO = new InstallerDAO( m_logEntry );
		}
		
		return m_installerDAO;
	}

	/**
	 * Runs after every plugin has been installed and acts only in update mode: it first restores
	 * old values, then rewrites the stored values of type 9.
	 */
	public boolean postInstall()
	{
		if (m_setupContext != null)
		{
			//
			// If update, restore off-primary values
			//
			
			if (m_setupContext.isModeUpdate() && m_oldConfigMap != null)
			{
				try
				{
					// getMetadata calls ensureCurrent, which reloads because install marked the
					// configuration dirty.
					List newConfigMetadataList = Configuration.getMetadata();
					
					for (Iterator iNewConfigMetadata = newConfigMetadataList.iterator(); iNewConfigMetadata.hasNext();)
					{
						ConfigMetadata nextConfigMetadata = (ConfigMetadata)iNewConfigMetadata.next();
					
						if (!nextConfigMetadata.isPreserve())
						{
							IConfigItem nextConfigItem = (IConfigItem)m_oldConfigMap.get(nextConfigMetadata.getKey());
							
							// Keys new in this version have no old item and keep their freshly
							// installed value.
							if (nextConfigItem != null)
							{
								String[] nextOldConfigValues = nextConfigItem.getValue();
								
								try
								{
									// This fails for overridden (read-only) items or keys without
									// metadata; catching per key lets the remaining keys still be
									// restored. Each successful call also broadcasts an
									// invalidation and marks the configuration dirty.
									Configuration.setPropertyValue(nextConfigItem.getKey(), nextOldConfigValues);
								}
								catch (ConfigException toEat)
								{
									// Not a problem.  Prob. means this config item no longer needed.
									m_logEntry.log("WARNING : could not restore config item '" + nextConfigItem.getKey() + "', probably not needed anymore.");
								}
							}
						}
					}
				}
				catch (ConfigException toEat)
				{
					//
					// Couldn't read in the metadata.  Weird.  But just eat the exception and move on.
					//
					m_logEntry.error("WARNING : unable to load config metadata");
				}
			}

			if (m_setupContext.isModeUpdate())
			{
				Connection connection = null;

				// The join restricts the rows to values whose metadata TYPE is 9.
				String selectString = "SELECT SPSSCONFIG_VALUES.CONFIGKEY, SPSSCONFIG_VALUES.VALUE " + 
				" FROM SPSSCONFIG_METADATA INNER JOIN " + 
				" SPSSCONFIG_VALUES ON SPSSCONFIG_METADATA.CONFIGKEY = SPSSCONFIG_VALUES.CONFIGKEY " + 
				" WHERE (SPSSCONFIG_METADATA.TYPE = 9)";
		  
				String updateString = "UPDATE SPSSCONFIG_VALUES SET VALUE = ? WHERE CONFIGKEY=?";

				Statement selectStatement = null;
				PreparedStatement updateStatement = null;
				ResultSet resultSet = null;

				try
				{
					connection = ConnectionFactory.getConnection();
					selectStatement = connection.createStatement();
					resultSet = selectStatement.executeQuery(selectString);
					// Prepared once and re-executed for each row, with the new value and the key
					// bound.
					updateStatement = connection.prepareStatement(updateString);

					String key = "";
					String value = "";

					while (resultSet.next())
					{
						key = resultSet.getString(1);
						value = resultSet.getString(2);

						// Each value passes through ServerCrypto.update and is written back under
						// the same key.
						value = ServerCrypto.update(value);

						updateStatement.setString(1,value);
						updateStatement.setString(2,key);
						updateStatement.executeUpdate();

					}
				}
				catch(Exception e)
				{
					// Any failure stops the loop and is only printed; postInstall still returns
					// true.
					e.printStackTrace();
				}
				finally
				{
					// Each close has its own try, so one failing close does not skip the rest; the
					// result set and statements close before the connection.
					try {if(resultSet != null) resultSet.close();} catch(SQLException e) {}
					try {if(selectStatement != null) selectStatement.close();} catch (SQLException e) {}
					try {if(updateStatement != null) updateStatement.close();} catch (SQLException e) {}
					try {if(connection != null) connection.close();} catch (SQLException eC) {}
				}
			}
		}
		
		return true;
	}
}
