/*
 * Backs up and restores security data: local users, roles, authentication and single sign-on
 * provider configs, remote directory overrides and access control lists. save first checks that
 * the subject is an administrator, then runs six writers in a fixed order, each writing into its
 * own archive subdirectory. restore runs the six matching readers in the same order, and
 * preRestore clears every ACL before that. Roles, overrides and ACLs are written and read as
 * Castor XML in UTF-8; auth and SSO configs are copied as XML files whose password fields are
 * re-encrypted by switchClientAndServerCryptoForCredentials, together with a selectedProviders.txt
 * listing the enabled ones. Each step logs through the shared LogEntry and reports its outcome as
 * a boolean instead of throwing, and the SaveRestoreContext must be set before ACL export and
 * before role or ACL restore read it.
 */
package com.qualara.security.internal;

import com.qualara.action.dao.RoleDAO;
import com.qualara.action.dao.jdbc.RoleDAOJdbc;
import com.qualara.action.internal.role.xml.SaveRestoreRoles;
import com.qualara.configsys.ConfigException;
import com.qualara.crypto.ClientCrypto;
import com.qualara.crypto.server.ServerCrypto;
import com.qualara.rdm.connection.ConnectionException;
import com.qualara.rdm.connection.ConnectionFactory;
import com.qualara.security.access.internal.AccessDAO;
import com.qualara.security.access.internal.AccessDAOJdbc;
import com.qualara.security.access.xml.AccessControlLists;
import com.qualara.security.core.Subject;
import com.qualara.security.nativestore.internal.ExportDAO;
import com.qualara.security.nativestore.internal.ImportDAO;
import com.qualara.security.provider.ProviderConfiguration;
import com.qualara.security.provider.internal.AuthConfigInfo;
import com.qualara.security.provider.internal.AuthConfigInfoFactory;
import com.qualara.security.provider.internal.dao.AuthConfigDAO;
import com.qualara.security.provider.internal.dao.ProviderDAO;
import com.qualara.security.provider.internal.dao.SecurityDAOFactory;
import com.qualara.security.provider.internal.dao.jdbc.ProviderDAOImpl;
import com.qualara.security.provider.internal.xml.PGroup;
import com.qualara.security.provider.internal.xml.PUser;
import com.qualara.security.provider.internal.xml.RemoteLocal;
import com.qualara.security.sso.provider.SSOProviderConfiguration;
import com.qualara.setup.component.LogEntry;
import com.qualara.setup.component.SaveRestoreContext;
import com.qualara.setup.component.SaveRestoreServiceProviderInit;
import com.qualara.util.StreamHelpers;
import com.qualara.util.diraccess.IOutputStreamManager;
import com.qualara.util.diraccess.InputStreamManager;
import com.qualara.util.diraccess.StreamManagerException;
import com.qualara.util.file.FileRenamer;
import com.qualara.util.xml.XPathHelper;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.ValidationException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Saves and restores the security data: local users, roles, auth/sso configs,
 * remote directory overrides and access control lists.
 */
public class SaveRestore implements SaveRestoreServiceProviderInit
{
	/**
	 * One log for every step; most steps open a section with startStep and close it with doneOK or
	 * doneFail.
	 */
	private final LogEntry m_logEntry = new LogEntry("Security");
	/**
	 * Passed to the JDBC DAOs and ImportDAO, and checked for admin rights by save.
	 */
	private final Subject m_subject;

	private static final String PRINCIPALS_FILENAME = "principals.xml";
	/**
	 * Used both as the archive subdirectory name and as the step name that restoreAuthConfig logs.
	 */
	private static final String AUTH_CONFIG_DIRECTORY = "AuthConfig";
	/**
	 * Used both as the archive subdirectory name and as the step name that restoreSSOConfig logs.
	 */
	private static final String SSO_CONFIG_DIRECTORY = "SSOConfig";
	private static final String NATIVE_DIRECTORY = "Native";

	private static final String ROLE_FILENAME = "roles.xml";
	private static final String ROLE_DIRECTORY = "roles";

	private static final String ACL_FILENAME = "acl.xml";
	private static final String ACL_DIRECTORY = "acl";
	/**
	 * Step names shown in the log by the restore steps and by the native, override, auth and SSO
	 * save steps.
	 */
	private static final String STEP_NATIVE = "Local User Repository";
	private static final String STEP_PUSERPGROUP = "Remote Directory Overrides";
	private static final String STEP_AUTHCONFIG = "AuthConfig Files";
	private static final String STEP_SSOCONFIG = "SSOConfig Files";
	private static final String STEP_ROLES = "Roles";
	private static final String STEP_ACL = "Access Control Lists";

	/**
	 * Overrides live at RemoteLocal/PuserPgroup.xml in the archive; savePUG and restorePUG both
	 * use this pair.
	 */
	private static final String PUGFILE =  "PuserPgroup.xml";
	private static final String PUG_DIRECTORY = "RemoteLocal";	
	/**
	 * Null until setSaveRestoreContext is called; saveACL, restoreRoles and restoreAcl read it.
	 */
	private SaveRestoreContext m_saveRestoreContext;


	/**
	 * The subject is fixed for the lifetime of the instance.
	 */
	public SaveRestore(final Subject subject)
	{
		m_subject = subject;
	}

	/**
	 * Must be called before save or restore, since the ACL and role steps read this context.
	 */
	public void setSaveRestoreContext(SaveRestoreContext saveRestoreContext) {
		this.m_saveRestoreContext = saveRestoreContext;
	}

	/**
	 * Returns false without writing anything for a non-admin subject; otherwise returns true only
	 * if all six save steps succeed.
	 */
	public boolean save(final IOutputStreamManager outputDirectory, final Map<String, String> saveOptions)
	{
		if ( !m_subject.isAdmin() )
		{
			m_logEntry.error(m_subject.getUserID() + " is not an administrator!");
			return false;
		}
		
		// A compound assignment always evaluates its right side, so a failed step does not skip
		// later ones; if saveRoles returns false, isOK becomes false but the auth, SSO, override
		// and ACL saves still run.
		boolean isOK = true;
		isOK &= saveNative(outputDirectory);
		isOK &= saveRoles(outputDirectory);
		isOK &= saveAuthConfig(outputDirectory);
		isOK &= saveSSOConfig(outputDirectory);
		isOK &= savePUG(outputDirectory);
		isOK &= saveACL(outputDirectory);

		return isOK;
	}


	/**
	 * Save ACLs
	 * @param outputDirectory
	 */
	private boolean saveACL(final IOutputStreamManager outputDirectory)
	{
		try
		{
			// Reads every ACL through JDBC with the shared context and writes them to acl/acl.xml;
			// any Throwable is logged and the step returns false.
			final AccessDAO accessDAO = new AccessDAOJdbc(ConnectionFactory.getDataSource(), m_subject);
			final AccessControlLists controlLists = accessDAO.exportAccessControlLists(m_saveRestoreContext);
			saveCastorData(outputDirectory, ACL_DIRECTORY, ACL_FILENAME, controlLists);
			return true;
		}
		catch (final Throwable eT)
		{
			m_logEntry.exception(eT);
		}
		return false;
	}

	/**
	 * @param outputDirectory
	 * @param directoryName
	 * @param fileName
	 * @param castorObject
	 * @throws StreamManagerException
	 * @throws IOException
	 * @throws ValidationException
	 * @throws MarshalException
	 */
	private void saveCastorData(final IOutputStreamManager outputDirectory, final String directoryName, final String fileName, final Object castorObject) throws StreamManagerException, IOException, ValidationException, MarshalException
	{
		// Creates the subdirectory and file, then Castor's Marshaller writes the object as XML
		// through a UTF-8 writer.
		final OutputStream outputStream = outputDirectory.createDirectory(directoryName).createOutputStream(fileName);
		OutputStreamWriter outputStreamWriter = null;
		try
		{
			// The restore steps decode with the same UTF-8 charset when they unmarshal these
			// files.
			outputStreamWriter = new OutputStreamWriter(outputStream, UTF8);
			final Marshaller marshaller = new Marshaller(outputStreamWriter);
			marshaller.marshal(castorObject);
		}
		finally
		{
			// Closing the OutputStreamWriter also closes the stream beneath it.
			if (outputStreamWriter != null)
				outputStreamWriter.close();
		}
	}
	/**
	 * Save user/group roles
	 * @param outputDirectory
	 */
	private boolean saveRoles(final IOutputStreamManager outputDirectory)
	{
		try
		{
			// All roles are exported to roles/roles.xml; failures are logged and the step returns
			// false.
			final RoleDAO roleDAO = new RoleDAOJdbc(ConnectionFactory.getDataSource(), m_subject);
			saveCastorData(outputDirectory, ROLE_DIRECTORY, ROLE_FILENAME, roleDAO.exportRoles());
			return true;
		}
		catch (final Throwable e)
		{
			m_logEntry.exception(e);
		}
		return false;
	}

	/**
	 * Delete all ACLs
	 */
	public boolean preRestore()
	{
		try
		{
			// Deleting every ACL first means restoreAcl imports into an empty set. Only
			// ConnectionException is caught here; any other exception reaches the caller.
			final AccessDAO accessDAO = new AccessDAOJdbc(ConnectionFactory.getDataSource(), m_subject);
			accessDAO.deleteAccessControlLists();
			return true;
		}
		catch (final ConnectionException e)
		{
			m_logEntry.exception(e);
		}
		return false;
	}

	/**
	 * Every step is attempted even after an earlier one fails, and the result is true only if all
	 * six succeed.
	 */
	public boolean restore(final InputStreamManager inputDirectory, final Map<String, String> restoreOptions)
	{
		// Process one entry at a time.
		boolean isOK = true;
		// Runs in the same order as save: local users, roles, auth configs, SSO configs,
		// overrides, then ACLs.
		isOK &= restoreNative(inputDirectory);
		isOK &= restoreRoles(inputDirectory);
		isOK &= restoreAuthConfig(inputDirectory);
		isOK &= restoreSSOConfig(inputDirectory);
		isOK &= restorePUG(inputDirectory);
		isOK &= restoreAcl(inputDirectory);

		return isOK;
	}

	/**
	 * Process ACLs.
	 * @param inputDirectory
	 */
	private boolean restoreAcl(final InputStreamManager inputDirectory)
	{
		// A missing acl directory or acl.xml is not an error: the step logs doneOK and returns
		// true without importing anything.
		this.m_logEntry.startStep(STEP_ACL);
		boolean isOK = true;
		InputStream inputStream = null;

		try
		{
			// Import the access control lists.
			final InputStreamManager aclDirectory = inputDirectory.getDirectory(ACL_DIRECTORY);
			if ( aclDirectory != null )
			{
				inputStream = aclDirectory.getInputStream(ACL_FILENAME);
				if ( inputStream != null )
				{
					final InputStreamReader streamReader = new InputStreamReader(inputStream, UTF8);
					// Get Java objects from Castor objects
					final AccessControlLists controlLists = AccessControlLists.unmarshal(streamReader);
					final AccessDAO accessDAO = new AccessDAOJdbc(ConnectionFactory.getDataSource(), m_subject);
					// The import uses the shared context, which must already be set.
					accessDAO.importAccessControlLists(controlLists, this.m_saveRestoreContext, false);
				}
			}
			m_logEntry.doneOK();
		}
		catch (final Throwable eT)
		{
			// Any failure, from parsing or from the database, marks the step as failed.
			this.m_logEntry.exception(eT);
			m_logEntry.doneFail();
			isOK = false;
		}
		finally
		{
			// A close failure after a successful import still makes the step return false, even
			// though doneOK was already logged.
			if ( inputStream != null )
			{
				try
				{
					inputStream.close();
				}
				catch (final IOException e)
				{
					this.m_logEntry.exception(e);
					isOK = false;
				}
			}
		}

		return isOK;
	}
	/**
	 * Processes {@link RemoteLocal} data
	 * @param inputDirectory
	 * @return <code>true</code> if no error.
	 */
	private boolean restorePUG(final InputStreamManager inputDirectory)
	{
		// Follows the same pattern as restoreAcl: a missing directory or file leaves the overrides
		// untouched and the step succeeds.
		this.m_logEntry.startStep(STEP_PUSERPGROUP);
		boolean isOK = true;
		InputStream inputStream = null;

		try
		{
			// Import the remote directory overrides.
			final InputStreamManager pugDirectory = inputDirectory.getDirectory(PUG_DIRECTORY);
			if ( pugDirectory != null )
			{
				inputStream = pugDirectory.getInputStream(PUGFILE);
				if ( inputStream != null )
				{
					final InputStreamReader streamReader = new InputStreamReader(inputStream, UTF8);
					// Get Java objects from Castor objects
					final RemoteLocal remoteLocal = RemoteLocal.unmarshal(streamReader);
					final ProviderDAOImpl providerDAO = new ProviderDAOImpl();
					// All PUser and PGroup entries from the archive are handed to the provider DAO
					// in a single call.
					providerDAO.putRemoteLocal(remoteLocal);
				}
			}
			m_logEntry.doneOK();
		}
		catch (final Throwable eT)
		{
			this.m_logEntry.exception(eT);
			isOK = false;
			m_logEntry.doneFail();
		}
		finally
		{
			if ( inputStream != null )
			{
				try
				{
					inputStream.close();
				}
				catch (final IOException e)
				{
					this.m_logEntry.exception(e);
					isOK = false;
				}
			}
		}


		return isOK;
	}

	/**
	 * Import user/group roles.
	 * @param inputDirectory
	 */
	private boolean restoreRoles(final InputStreamManager inputDirectory)
	{
		// A missing roles directory or roles.xml skips the import and still counts as success.
		this.m_logEntry.startStep(STEP_ROLES);
		boolean isOK = true;
		InputStream inputStream = null;

		try
		{
			// Import the role information.
			final InputStreamManager roleDirectory = inputDirectory.getDirectory(ROLE_DIRECTORY);
			if ( roleDirectory != null )
			{
				inputStream = roleDirectory.getInputStream(ROLE_FILENAME);
				if ( inputStream != null )
				{
					// Data access object (DAO) for the repository.
					final RoleDAO roleDAO = new RoleDAOJdbc(ConnectionFactory.getDataSource(), m_subject);

					final InputStreamReader streamReader = new InputStreamReader(inputStream, UTF8);
					// Unmarshalled from the UTF-8 XML written by saveRoles.
					final SaveRestoreRoles saveRestoreRoles = SaveRestoreRoles.unmarshal(streamReader);
					
					SecurityMigration securityMigration = new SecurityMigration();
					// The roles and the previous version taken from the context go through
					// SecurityMigration before import; a null context throws here, and the catch
					// below marks the step failed.
					securityMigration.migrateRestore(saveRestoreRoles,m_saveRestoreContext.getPesVersionPrevious());
					
					// Import all user and group role information.
					roleDAO.importRoles( saveRestoreRoles );
				}
			}
			m_logEntry.doneOK();
		}
		catch (final Throwable eT)
		{
			this.m_logEntry.exception(eT);
			isOK = false;
			m_logEntry.doneFail();
		}
		finally
		{
			if ( inputStream != null )
			{
				try
				{
					inputStream.close();
				}
				catch (final IOException e)
				{
					this.m_logEntry.exception(e);
					isOK = false;
				}
			}
		}

		return isOK;
	}

	/**
	 * Restore auth config files.
	 * @param inputDirectory
	 */
	private boolean restoreAuthConfig(final InputStreamManager inputDirectory)
	{
		// The step is logged under the directory name rather than a STEP_ constant.
		this.m_logEntry.startStep(AUTH_CONFIG_DIRECTORY);
		boolean isOK = true;
		try
		{
			// Destination on disk for the config files written by restoreAuthConfigFile.
			final File providerDirectory = ProviderConfiguration.getProviderConfigurationDirectory();
			// Import the auth config files.
			final InputStreamManager authConfigDirectory = inputDirectory.getDirectory(AUTH_CONFIG_DIRECTORY);
			if ( authConfigDirectory != null )
			{
				final Set<String> restoredFileNames = new HashSet<String>();
				// Names that fail AUTH_FILE_PATTERN are neither written nor given a status by
				// restoreConfigItem.
				for (final String authConfigFileName : authConfigDirectory.listFiles())
				{
					// Only do files that match this pattern.
					final Matcher matcher = ProviderConfiguration.AUTH_FILE_PATTERN.matcher(authConfigFileName);
					if (matcher.matches())
					{
						restoreAuthConfigFile(providerDirectory, authConfigDirectory, authConfigFileName,false);
						// The name is recorded even when restoreAuthConfigFile found no database
						// entry and returned early, so restoreConfigItem still sets a status for
						// it.
						restoredFileNames.add(authConfigFileName);
					}
				}
				// Enabling happens only after every matching file has been copied.
				restoreConfigItem(authConfigDirectory, restoredFileNames, false);
			}
			m_logEntry.doneOK();
		}
		catch (final StreamManagerException eSM)
		{
			// Any StreamManagerException in this step is reported as a missing selection file, and
			// the step still counts as successful.
			this.m_logEntry.error("No " + SELECTED_PROVIDERS_FILENAME + ", Authentication Providers must be manually enabled!");
			m_logEntry.doneOK();
		}
		catch (final Throwable eT)
		{
			this.m_logEntry.exception(eT);
			isOK = false;
			m_logEntry.doneFail();
		}

		return isOK;
	}

	/**
	 * Restore SSO config files.
	 * @param inputDirectory
	 */
	private boolean restoreSSOConfig(final InputStreamManager inputDirectory)
	{
		// Same flow as restoreAuthConfig, but with the SSO directory, file pattern and DAO.
		m_logEntry.startStep(SSO_CONFIG_DIRECTORY);
		boolean isOK = true;
		try
		{
			final File providerDirectory = SSOProviderConfiguration.getProviderConfigurationDirectory();
			// Import the sso config files.
			final InputStreamManager ssoConfigDirectory = inputDirectory.getDirectory(SSO_CONFIG_DIRECTORY);
			if ( ssoConfigDirectory != null )
			{
				final Set<String> restoredFileNames = new HashSet<String>();
				for (final String ssoConfigFileName : ssoConfigDirectory.listFiles())
				{
					// Only do files that match this pattern.
					final Matcher matcher = SSOProviderConfiguration.SSO_FILE_PATTERN.matcher(ssoConfigFileName);
					if (matcher.matches())
					{
						// true selects the SSO DAO inside restoreAuthConfigFile.
						restoreAuthConfigFile(providerDirectory, ssoConfigDirectory, ssoConfigFileName,true);
						restoredFileNames.add(ssoConfigFileName);
					}
				}
				restoreConfigItem(ssoConfigDirectory, restoredFileNames, true);
			}
			m_logEntry.doneOK();
		}
		catch (final StreamManagerException eSM)
		{
			this.m_logEntry.error("No " + SELECTED_PROVIDERS_FILENAME + ", Single Sign On Providers must be manually enabled!");
			m_logEntry.doneOK();
		}
		catch (final Throwable eT)
		{
			this.m_logEntry.exception(eT);
			isOK = false;
			m_logEntry.doneFail();
		}

		return isOK;
	}

	/**
	 * Adjust status of auth or sso configs.
	 * @param authconfigDirectory
	 * @param inRestoredFileNames
	 */
	private void restoreConfigItem(final InputStreamManager authconfigDirectory, final Set<String> inRestoredFileNames, final boolean isSSO)
	throws StreamManagerException, ConfigException
	{
		// Now handle enabling any providers there were therein.
		final InputStream inputStream = authconfigDirectory.getInputStream(SELECTED_PROVIDERS_FILENAME);
		// With no selectedProviders.txt the stream is null and no status is changed.
		final AuthConfigDAO dao = isSSO ? SecurityDAOFactory.getSSOConfigDAO() : SecurityDAOFactory.getAuthConfigDAO();
		if ( inputStream != null )
		{
			try
			{
				// Names come one per line, read with the platform default charset, which is also
				// what saveConfigItem's PrintWriter writes with.
				final Set<String> enabledFileNames = new HashSet<String>();

				final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
				while (true)
				{
					// The file name might even have a partial path so strip it here.
					final String line = bufferedReader.readLine();
					if (line == null)
						break;

					// File.getName strips the path using the platform separator; on Unix
					// "conf/ldap.xml" becomes "ldap.xml", but "conf\ldap.xml" stays whole.
					final File oldFile = new File(line);
					final String fileName = oldFile.getName();
					enabledFileNames.add(fileName);
				}

				for (final String fileName : inRestoredFileNames)
				{
					final AuthConfigInfo authConfig = new AuthConfigInfo();
					authConfig.setFileName(fileName);

					// Example: restored "ldap.xml" and enabled entry "conf\ldap.xml" give no
					// direct hit, but the loop finds the "\ldap.xml" suffix and enables it; a name
					// found neither way stays disabled.
					if (!enabledFileNames.contains(fileName))
					{
						authConfig.setEnabled(false);
						// The enabled name may carry a path, so also
						// match on the trailing file name.
						for (final String enabledFileName : enabledFileNames)
						{
							if (enabledFileName.endsWith("/" + fileName) || enabledFileName.endsWith("\\" + fileName))
							{
								authConfig.setEnabled(true);
								break;
							}
						}
					}
					else
						authConfig.setEnabled(true);
					// Every restored name gets an explicit status, so configs missing from the
					// selection file end up disabled.
					dao.updateStatus(authConfig);
				}
			}
			catch (final IOException e)
			{
				// A read error is only logged; the method returns normally and the caller still
				// logs doneOK.
				m_logEntry.exception(e);
			}
		}
	}

	/**
	 * Write out selectedProviders.txt
	 * @param directory
	 */
	private void saveConfigItem(final IOutputStreamManager directory, final boolean isSSO)
	throws StreamManagerException
	{
		// Writes the file name of each enabled config, one per line, into the given directory.
		PrintWriter configItemFile = null;
		try
		{
			// If the stream cannot be created, configItemFile stays null and the exception reaches
			// the caller's catch.
			configItemFile = new PrintWriter(directory.createOutputStream(SELECTED_PROVIDERS_FILENAME));

			final AuthConfigDAO dao = isSSO ? SecurityDAOFactory.getSSOConfigDAO() : SecurityDAOFactory.getAuthConfigDAO();
			final AuthConfigInfo[] authConfigs = dao.getEnabled();
			for (final AuthConfigInfo authConfig : authConfigs)
				configItemFile.println(authConfig.getFileName());
		}
		finally
		{
			if (configItemFile != null)
				configItemFile.close();
		}
	}

	/**
	 *
	 * @param toDir Where you're gonna write to.
	 * @param authConfigDirectory From this dir.
	 * @param authConfigFileName From this file.
	 * @param isSSO Whether this is an sso config.
	 * @throws StreamManagerException
	 * @throws IOException
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 */
	private void restoreAuthConfigFile(final File toDir, final InputStreamManager authConfigDirectory, final String authConfigFileName, boolean isSSO)
	throws StreamManagerException, IOException, SAXException, ParserConfigurationException
	{
		// as the provider installers do, the folder is made before the first file is written into it
		toDir.mkdirs();
		// The target file keeps the archive's file name inside toDir.
		final File authConfigFile = new File(toDir, authConfigFileName);

		AuthConfigDAO dao = isSSO ? SecurityDAOFactory.getSSOConfigDAO() : SecurityDAOFactory.getAuthConfigDAO();
		// Only configs already known to the database are restored; an unknown name is logged and
		// no file is written.
		AuthConfigInfo authConfigInfo = dao.get(authConfigFileName);
		if ( authConfigInfo == null )
		{
			m_logEntry.message("Could not find " + (isSSO?"sso":"auth") + " config " + authConfigFileName);
			return;
		}

		final InputStream databaseCopy = authConfigInfo.getContentInputStream();
		// The current database content is written to the target file first; the ".preRestore"
		// renamer is then given the name and returns the name logged as the backup file.
		this.copy(databaseCopy,  new FileOutputStream(authConfigFile));
		FileRenamer renamer = new FileRenamer(toDir, ".preRestore");
		File preRestoreFile = new File(toDir, renamer.rename(authConfigFileName));
		m_logEntry.message("Created backup file " + preRestoreFile.getAbsolutePath());
		// The archived file is then written over the target name, and the ".reference" renamer
		// supplies the name logged as the reference file.
		this.copy(authConfigDirectory.getInputStream(authConfigFileName), new FileOutputStream(authConfigFile));
		renamer = new FileRenamer(toDir, ".reference");
		File referenceFile = new File(toDir, renamer.rename(authConfigFileName));
		m_logEntry.message("Created reference file " + referenceFile.getAbsolutePath());
		// Now redo with the new/changed file
		authConfigInfo = AuthConfigInfoFactory.getAuthConfigInfo(referenceFile);
		authConfigInfo.setFileName(authConfigFileName); // This had been the backup file so now reset.
		// Password fields are toggled between client and server encryption before storing, by the
		// same routine that saveAuthConfigFiles uses.
		final String newcontent = switchClientAndServerCryptoForCredentials( authConfigInfo.getContentInputStream(), authConfigInfo.getFileName() );
		authConfigInfo.setContent(newcontent);
		dao.updateContent(authConfigInfo);
	}


	/**
	 * Import local user repository information.
	 * @param inputDirectory
	 */
	private boolean restoreNative(final InputStreamManager inputDirectory)
	{
		// A missing Native directory or principals.xml leaves the local users as they are and
		// counts as success.
		this.m_logEntry.startStep(STEP_NATIVE);
		boolean isOK = true;
		InputStream inputStream = null;

		try
		{

			final InputStreamManager nativeDirectory = inputDirectory.getDirectory(NATIVE_DIRECTORY);
			if ( nativeDirectory != null )
			{
				inputStream = nativeDirectory.getInputStream(PRINCIPALS_FILENAME);
				if ( inputStream != null )
				{
					final ImportDAO importDAO = new ImportDAO(m_subject);
					// ImportDAO reads principals.xml from the stream, which is closed in the
					// finally block below.
					importDAO.replaceUsers(inputStream);
				}
			}
			m_logEntry.doneOK();
		}
		catch (final Throwable eT)
		{
			this.m_logEntry.exception(eT);
			m_logEntry.doneFail();
			isOK = false;
		}
		finally
		{
			if ( inputStream != null )
			{
				try
				{
					inputStream.close();
				}
				catch (final IOException e)
				{
					this.m_logEntry.exception(e);
					isOK = false;
				}
			}
		}

		return isOK;
	}
	private boolean savePUG(final IOutputStreamManager outputDirectory)
	{
		// Gathers every PUser and PGroup override into one RemoteLocal; empty collections give
		// empty arrays and the file is still written.
		this.m_logEntry.startStep(STEP_PUSERPGROUP);
		boolean isOK = true;
		try 			
		{
			final ProviderDAO providerDAO = new ProviderDAOImpl();	
			final Collection<PUser> pUsers = providerDAO.getPUsers();
			final Collection<PGroup> pgroups = providerDAO.getPGroups();
			final RemoteLocal remoteLocal = new RemoteLocal();
			remoteLocal.setPUser(pUsers.toArray(new PUser[pUsers.size()]));
			remoteLocal.setPGroup(pgroups.toArray(new PGroup[pgroups.size()]));
			saveCastorData(outputDirectory, PUG_DIRECTORY, PUGFILE, remoteLocal);
			this.m_logEntry.doneOK();			
		}
		catch (final Throwable eT)
		{
			// A failure returns false and logs the exception.
			isOK = false;
			this.m_logEntry.exception(eT);
		}
		return isOK;
	}
	/**
	 * Store auth config files
	 * @param outputDirectory
	 */
	private boolean saveAuthConfig(final IOutputStreamManager outputDirectory)
	{
		// When there are no auth configs, no AuthConfig directory is created, so restoreAuthConfig
		// finds none and skips the step.
		this.m_logEntry.startStep(STEP_AUTHCONFIG);
		boolean isOK = true;

		try
		{
			final AuthConfigDAO dao = SecurityDAOFactory.getAuthConfigDAO();
			if (dao.getCount() > 0)
			{
				final IOutputStreamManager directory = outputDirectory.createDirectory(AUTH_CONFIG_DIRECTORY);
				// The config files and selectedProviders.txt are written into the same directory.
				saveAuthConfigFiles(directory,false);
				saveConfigItem(directory,false);
			}
			else
				m_logEntry.message("No auth configs found.");
			m_logEntry.doneOK();
		}
		catch (final Throwable eT)
		{
			isOK = false;
			this.m_logEntry.exception(eT);
		}
		return isOK;
	}

	/**
	 * Store sso config files
	 * @param outputDirectory
	 */
	private boolean saveSSOConfig(final IOutputStreamManager outputDirectory)
	{
		// Same flow as saveAuthConfig, but with the SSO DAO and directory.
		this.m_logEntry.startStep(STEP_SSOCONFIG);
		boolean isOK = true;

		try
		{
			final AuthConfigDAO dao = SecurityDAOFactory.getSSOConfigDAO();
			if (dao.getCount() > 0)
			{
				final IOutputStreamManager directory = outputDirectory.createDirectory(SSO_CONFIG_DIRECTORY);
				saveAuthConfigFiles(directory,true);
				saveConfigItem(directory,true);
			}
			else
				m_logEntry.message("No sso configs found.");

			m_logEntry.doneOK();
		}
		catch (final Throwable eT)
		{
			isOK = false;
			this.m_logEntry.exception(eT);
		}
		return isOK;
	}

	/**
	 * Write out each auth config file in the auth config directory
	 * @param directory
	 * @throws IOException
	 * @throws StreamManagerException
	 */
	private void saveAuthConfigFiles(final IOutputStreamManager directory, boolean isSSO)
	throws IOException, StreamManagerException
	{
		// Every config in the chosen DAO is exported, enabled or not; enabled state travels
		// separately in selectedProviders.txt.
		final AuthConfigDAO dao = isSSO ? SecurityDAOFactory.getSSOConfigDAO() : SecurityDAOFactory.getAuthConfigDAO();
		final AuthConfigInfo[] authConfigs = dao.getAll();

		for (final AuthConfigInfo authConfig : authConfigs)
		{
			// Each config is written under its own file name after its password fields are
			// switched.
			this.m_logEntry.log("Copying: " + authConfig.getFileName());
			try
			{
				final InputStream cis = authConfig.getContentInputStream();

				final String newproviderInfo = switchClientAndServerCryptoForCredentials(cis, authConfig.getFileName());
				// The switched XML is encoded as UTF-8 bytes before copying.
				final InputStream bais = new ByteArrayInputStream(newproviderInfo.getBytes(UTF8));

				// copy closes both the byte stream and the archive stream.
				this.copy(bais, directory.createOutputStream(authConfig.getFileName()));
			}
			catch (final Throwable eT)
			{
				// A failure on one file is logged and the loop continues, so it neither stops the
				// other files nor fails the step.
				this.m_logEntry.exception(eT);
			}
		}
	}

	/**
	 * Goes through the xml of the auth config file changing the encryption type for each field marked "password".
	 * Because the client and server use different keys, a value encrypted with one is re-encrypted with the other;
	 * an alias of the form "name:number" inside the value marks it as server encrypted.
	 * @param cis
	 * @param filename
	 * @return the serialized document with the switched credentials
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 */
	private String switchClientAndServerCryptoForCredentials(final InputStream cis, final String filename)
	throws ParserConfigurationException, SAXException, IOException
	{
		// Matches whole values such as "[{abc:12}payload]", where group 1 is "abc:12" and group 2
		// is "payload".
		final Pattern genericPattern = Pattern.compile("\\[\\{(.+)\\}(.*)\\]");
		// Applied to group 1: "abc:12" matches with "abc" and "12", while "abc" alone does not;
		// the greedy first group splits "a:b:12" into "a:b" and "12".
		final Pattern aliasPattern = Pattern.compile("(.*):(\\d+)");

		final DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		// Do not resolve external entities or DTDs.
		docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		docBuilderFactory.setExpandEntityReferences(false);
		final DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
		final Document doc = docBuilder.parse(cis);
		final XPathHelper xpathHelper = new XPathHelper(doc);
		String passwordNodeValue;
		Node passwordNode;
		String[] passwordFieldNodeValues;

		// Get all nodes with "password" attribute on.
		passwordFieldNodeValues = xpathHelper.getNodeValues(GENERIC_XPATH);
		if (passwordFieldNodeValues != null)
		{
			for (int i = 0; i < passwordFieldNodeValues.length; i++)
			{
				// Node and value are both looked up by that inner XPath.
				passwordNode = xpathHelper.getNode(passwordFieldNodeValues[i]);
				passwordNodeValue = xpathHelper.getNodeValue(passwordFieldNodeValues[i]);
				// Values not of the form "[{...}...]" are written back unchanged.
				final Matcher matcher = genericPattern.matcher(passwordNodeValue);

				if (matcher.matches())
				{
					// Example: "[{abc:12}payload]" has an alias group, so it is decrypted with
					// ServerCrypto and re-encrypted with ClientCrypto; "[{abc}payload]" takes the
					// opposite path.
					final Matcher matcher2 = aliasPattern.matcher(matcher.group(1));
					if (matcher2.matches())
					{
						// encrypted with the server key, re-encrypt with the client one
						final String plainText = ServerCrypto.decrypt(passwordNodeValue);
						passwordNodeValue = ClientCrypto.encrypt(plainText);
					}
					else
					{
						// encrypted with the client key, re-encrypt with the server one
						final String plainText = ClientCrypto.decrypt(passwordNodeValue);
						passwordNodeValue = ServerCrypto.encrypt(plainText);
					}
				}
				// The original or converted value is written back into the DOM node.
				passwordNode.setNodeValue(passwordNodeValue);
			}
		}

		// The whole document is serialized, indented, into a string for the caller to store or
		// encode.
		final OutputFormat outputFormat = new OutputFormat();
		outputFormat.setIndenting(true);
		final StringWriter writer = new StringWriter();
		final XMLSerializer xmlSerializer = new XMLSerializer(writer, outputFormat);
		xmlSerializer.serialize(doc);
		return writer.toString();
	}

	/**
	 * Write out local user repository
	 * @param outputDirectory
	 */
	private boolean saveNative(final IOutputStreamManager outputDirectory)
	{
		this.m_logEntry.startStep(STEP_NATIVE);
		boolean isOK = true;
		try
		{
			// Output goes to Native/principals.xml inside the archive.
			final OutputStream principalsOutputStream = outputDirectory.createDirectory(NATIVE_DIRECTORY).createOutputStream(PRINCIPALS_FILENAME);
			// The export is performed by constructing ExportDAO with the output stream; no other
			// method is called on it here.
			new ExportDAO(principalsOutputStream);
			this.m_logEntry.doneOK();
		}
		catch (final Throwable eT)
		{
			isOK = false;
			this.m_logEntry.exception(eT);
		}
		return isOK;
	}

	/**
	 * Selection list name used by saveConfigItem, restoreConfigItem and the restore error
	 * messages.
	 */
	private static final String SELECTED_PROVIDERS_FILENAME = "selectedProviders.txt";
	/**
	 * Selects the xpath attribute of every field under /provider/uiFields whose password attribute
	 * is "true".
	 */
	private static final String GENERIC_XPATH = "/provider/uiFields/field[@password='true']/@xpath";
	/**
	 * Charset name used for the Castor files and the exported config XML.
	 */
	private static final String UTF8 = "UTF-8";

	private void copy(InputStream inInputStream, OutputStream inOutputStream)
	throws IOException 
	{
		try
		{
			// StreamHelpers.copy takes the output stream first and the input stream second.
			StreamHelpers.copy(inOutputStream, inInputStream);
		}
		finally
		{
			// Both streams are closed even when the copy throws, and close errors are swallowed so
			// any copy exception is the one that propagates.
			close(inInputStream);
			close(inOutputStream);
		}
	}
	private void close(final InputStream inInputStream)
	{
		// A null stream is ignored, and any Throwable from close is discarded.
		if ( inInputStream != null )
		{
			try
			{
				inInputStream.close();
			}
			catch (final Throwable t)
			{
				// Swallow exceptions on close.
			}
		}
	}
	private void close(final OutputStream inOutputStream)
	{
		// Same handling for output streams: null is ignored and close errors are discarded.
		if ( inOutputStream != null )
		{
			try
			{
				inOutputStream.close();
			}
			catch (final Throwable t)
			{
				// Swallow exceptions on close.
			}
		}
	}
}
