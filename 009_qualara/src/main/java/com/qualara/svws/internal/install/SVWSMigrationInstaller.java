package com.qualara.svws.internal.install;

import com.qualara.setup.component.InstallServiceProvider;
import com.qualara.setup.component.LogEntry;
import com.qualara.setup.component.SetupContext;
import com.qualara.setup.component.Setupable;
import com.qualara.setup.component.services.FileInstaller;
import com.qualara.setup.component.services.Services;
import com.qualara.util.diraccess.InputStreamManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * SVWSMigrationInstaller
 */
public class SVWSMigrationInstaller implements Setupable,InstallServiceProvider
{
	/**
	 * A package-private constant; nothing in this class reads it.
	 */
	static final String COPYRIGHT = "Copyright SPSS Inc. 2007";


	/**
	 * GUID of the PEB-SVWS Component
	 */
	private static final String PEB_SVWS_GUID = "DAE54398-3D38-4570-9D6D-6F0868EFB8B0";

	/**
	 * Property key for the PES home directory.
	 */
	public static final String KEY_PES_HOME_DIR		= "pes.home.dir";

	/**
	 * Property key for the claimed directory.
	 */
	public static final String KEY_SVWS_CLAIMED_DIR	= "svws.claim.dir";

	/**
	 * Name of the properties file.
	 */
	public static final String SVWS_MIG_PROPERTIES_FILENAME = "svws-mig.properties";

	// ********************************************************************
	// Private Members
	// ********************************************************************

	private LogEntry	m_logEntry;

	/**
	 * The directory this thing is required to claim
	 * File to the required location.
	 */
	private final String i_SVWSMigrationClaimedDirectory = "svws-migration";
	/**
	 * Resolved from the component GUID on the first setSetupContext and kept after that.
	 */
	private File i_fRequestedDir;

	/**
	 * File Installer which actually does all the work
	 */
	private FileInstaller i_fFileInstaller;

	/**
	 * Where the properties file is written and the root given to the FileInstaller; it is null
	 * until setSetupContext runs.
	 */
	private File i_installFile;

	/**
	 * Constructor
	 */
	public SVWSMigrationInstaller()
	{
		m_logEntry 	= new LogEntry ("SVWS Migration Installer Service");
	}

	/**
	 * Returns the Directories required to Claim.
	 */
	protected String getClaimedDirectory()
	{
		return i_SVWSMigrationClaimedDirectory;
	}

	/**
	 * Implements InstallServiceProvider.
	 */
	public void setSetupContext(SetupContext inSetupContext)
	{
		if (i_fRequestedDir==null)
			i_fRequestedDir = Services.getComponentDirectory(PEB_SVWS_GUID);
		// The claimed directory lies under the component directory.
		i_installFile = new File(i_fRequestedDir, this.getClaimedDirectory());
		i_fFileInstaller = new FileInstaller(i_installFile);
	}

	/**
	 * Implements Setupable.
	 */
	public boolean setup()
	{
		//no-op
		return true;
	}

	/**
	 * Implements Setupable.
	 */
	public boolean remove()
	{
		//no-op
		return true;
	}

	/**
	 * Implements InstallServiceProvider.
	 */
	public boolean install (InputStreamManager inputStreamManager, String pluginID) {
		return i_fFileInstaller.install(inputStreamManager, pluginID);
	}

	/**
	 * Implements InstallServiceProvider.
	 */
	public boolean uninstall (String pluginID) {
		//TODO May need to remove the properties file at specified location.
		try {
			// Removes only installed files; the properties file is left behind.
			i_fFileInstaller.uninstall(pluginID);
			return true;
		} catch (Exception e) {
			m_logEntry.exception(e);
			m_logEntry.doneFail("Uninstallaion Failed !!!");
			return false;
		}
	}

	/**
	 * Implements InstallServiceProvider.
	 */
	public boolean postInstall() {
		m_logEntry.startStep ("SVWSMigInstaller PostInstall");

		m_logEntry.message("Entering SVWSMigInstaller::postInstall");

		String claimedDirPath = this.getClaimedDirectory();
		// Resolved under the component directory, so it matches i_installFile.
		File claimDir = new File(i_fRequestedDir, claimedDirPath);
		// This is "svws-migration/../..", resolved under the component directory, whose
		// canonical form is the parent of the component directory.
		String pesHomeDirPath = new StringBuilder(claimedDirPath).append(File.separator).append("..").append(File.separator).append("..").toString();
		File pesHomeDir = new File(i_fRequestedDir, pesHomeDirPath);

		FileOutputStream fo = null;
		try
		{
			Properties prop = new Properties();
			prop.put(KEY_PES_HOME_DIR, pesHomeDir.getCanonicalPath());
			prop.put(KEY_SVWS_CLAIMED_DIR, claimDir.getCanonicalPath());
			m_logEntry.message("Claim Dir path = " + i_installFile.getAbsolutePath());
			File migPropFile = new File(i_installFile,SVWS_MIG_PROPERTIES_FILENAME);
			m_logEntry.message("postInstall ::: Prop file " +migPropFile.getAbsolutePath() );
			// Delete then create replaces any previous file; both results are ignored, and the
			// stream would create it anyway.
			migPropFile.delete();
			migPropFile.createNewFile();
			fo = new FileOutputStream (migPropFile);
			// Properties.store writes ISO 8859-1 with escapes and prefixes each comment line with
			// "#".
			prop.store(fo, "DO NOT DELETE \nAutomatically generated " +
					" by the PEB-SVWS Migration Installer.");
		} catch (IOException e)
		{
			m_logEntry.exception(e);
			m_logEntry.doneFail("Post Install Operation Failed !!! - Could not create properties file.");
			// The finally block below still runs and closes the stream before this returns.
			return false;
		} finally
		{
			try
			{
				if(fo != null)
				{
					// Close failures are printed only and do not change the result.
					fo.flush();
					fo.close();
				}
			} catch (IOException e)
			{
				e.printStackTrace();
			}

		}

		m_logEntry.message("Exiting SVWSMigInstaller::postInstall");

		return true;
	}



}
