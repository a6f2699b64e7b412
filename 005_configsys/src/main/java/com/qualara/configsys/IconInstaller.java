package com.qualara.configsys;

import com.qualara.configsys.internal.MimeManagerDAO;
import com.qualara.configsys.internal.xml.mimetypes.Contenttypes;
import com.qualara.setup.component.InstallServiceProvider;
import com.qualara.setup.component.LogEntry;
import com.qualara.setup.component.SetupContext;
import com.qualara.util.diraccess.InputStreamManager;
import com.qualara.util.diraccess.StreamManagerException;

import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;
import org.xml.sax.InputSource;

/**
 * This class handles the install and uninstall of file extension and icon data for one plugin.
 * 
 * For example:
 * 
 * <pre>
 * {@code
 * InstallServiceProvider installer;
 * InputStreamManager ism;
 * 
 *   Initialization not shown.
 * 
 * installer.install(ism, "com.qualara.plugins.plugin1")}
 * </pre>
 */
public class IconInstaller implements InstallServiceProvider
{
	/* Pack all state into this object */
	private SetupContext i_setupContext;
	
	/**
	 * This flag is set before install() runs a migration.  It is not set for installs.
	 * It prevents repeated migrations if more than one plugin is installed.
	 */
	private boolean i_migrated = false;

	
	/**
	 * No argument constructor for this class.
	 */
	public IconInstaller()
	{
		super();
	}

	
	/**
	 * Read information from the InputStreamManager during install.
	 * Store file extension and icon information indexed by a id string.
	 * 
	 * @param inputStreamManager The InputStreamManager from which to read data.
	 * @param pluginID The ID of the plugin being installed.
	 * 
	 * @return Always return true, but log exceptions.
	 */
	public boolean install(InputStreamManager inputStreamManager, String pluginID)
	{
		LogEntry logEntry = new LogEntry("Icons");
		
		// The flag is set before migrate runs, so a migration that throws is not tried again for
		// later plugins.
		if (! i_migrated)
		{
			// Dereferences i_setupContext, so setSetupContext must have been called first.
			if (i_setupContext.isModeUpdate())
			{
				try
				{
					/*
					 * Perform the migration step before installing
					 * the first plugin.
					 */
					i_migrated = true;
					MimeManagerDAO mimeManagerDAO = new MimeManagerDAO();
					mimeManagerDAO.migrate();
				}
				catch (Throwable eT)
				{
					logEntry.exception(eT);
				}
			}
		}
			
		try
		{
			// With no ".icons" file, null is passed on to the DAO.
			Contenttypes contenttypes = extractContentTypes(inputStreamManager);
			MimeManagerDAO mimeManagerDAO = new MimeManagerDAO();
			mimeManagerDAO.install(contenttypes, pluginID, inputStreamManager, logEntry);
		}
		catch (Throwable eT)
		{
			logEntry.exception(eT);
		}
		
		// Errors are logged only, so the setup run goes on with other plugins.
		return true;
	}
	
	/**
	 * This method should be called to perform work which must occur after setup has
	 * run for all plugins.
	 *
	 * @return  Always return true.
	 */
	public boolean postInstall()
	{
		return true;
	}

	
	/**
	 * Remove all previously installed data which corresponds to the plugin.
	 * 
	 * @param pluginID The ID of the plugin to remove.
	 */
	public boolean uninstall(String pluginID)
	{
		LogEntry logEntry = new LogEntry("UNinstall Icons");
		
		try
		{
			MimeManagerDAO mimeManagerDAO = new MimeManagerDAO();
			mimeManagerDAO.uninstall(pluginID);
		}
		catch (Throwable eT)
		{
			logEntry.exception(eT);
		}
		
		return true;
	}

	
	/* 
	 * Save the setup context
	 */
	public void setSetupContext(SetupContext setupContext)
	{
		i_setupContext = setupContext;
	}
	
	/* (non-javadoc)
	 * Unmarshal the first ".icons" file into a Contenttypes object, or return null if there is none.
	 */
	private Contenttypes extractContentTypes(InputStreamManager inputStreamManager) throws ValidationException, MarshalException, StreamManagerException
	{
		List files = inputStreamManager.listFiles();
		Iterator iFiles = files.iterator();
		
		while (iFiles.hasNext())
		{
			String fileName = (String)iFiles.next();
			
			// Only the first matching file is read; any others are ignored.
			if (fileName.endsWith(".icons"))
			{
				// The stream is never closed here.
				InputStream inputStream = inputStreamManager.getInputStream(fileName);
				InputSource inputSource = new InputSource(inputStream);
				return (Contenttypes)Unmarshaller.unmarshal(Contenttypes.class, inputSource);
			}	
		}

		return null;
	}
}
