package com.qualara.security.internal;

import com.qualara.configsys.Configuration;
import com.qualara.security.provider.internal.AuthConfigInfo;
import com.qualara.security.provider.internal.SSOConfigInfoFactory;
import com.qualara.security.provider.internal.dao.AuthConfigDAO;
import com.qualara.security.provider.internal.dao.SecurityDAOFactory;
import com.qualara.security.sso.provider.SSOProviderConfiguration;
import com.qualara.setup.component.LogEntry;
import com.qualara.util.StreamHelpers;
import com.qualara.util.diraccess.InputStreamManager;
import com.qualara.util.diraccess.StreamManagerException;
import com.qualara.util.file.DirUtil;
import com.qualara.util.file.FileRenamer;
import com.qualara.util.xml.XPathHelper;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;

import org.xml.sax.SAXException;

/**
 * Class for installing and migrating SSO providers.
 *
 */
public class SSOProviderInstaller {

	private final File m_ssoConfigDirectory;
	private final LogEntry m_logEntry;
	private static final String PACKAGE_LIB_DIR = "lib";

	/**
	 * Constructor.
	 * @param ssoConfigDirectory directory where sso config files are found.
	 * @param logEntry log for info, warnings and errors.
	 */
	public SSOProviderInstaller(File ssoConfigDirectory, LogEntry logEntry) {
		m_ssoConfigDirectory = ssoConfigDirectory;
		// The directory is created up front so that later listing and writing into it does not
		// need to check whether it exists.
		m_ssoConfigDirectory.mkdirs();
		m_logEntry = logEntry;
	}

	/**
	 * Migrates existing SSO config providers.  If none are in the database then
	 * migrate them from the local file system.
	 */
	public void migrate() {
		AuthConfigDAO dao = SecurityDAOFactory.getSSOConfigDAO();
		// Files on disk are migrated only while the database holds no SSO configs; once any row
		// exists, they are ignored.
		if (dao.getCount() == 0) {
			File[] files = m_ssoConfigDirectory.listFiles(new FileFilter() {
				public boolean accept(File inFile) {
					return (inFile.isFile() && SSOProviderConfiguration.SSO_FILE_PATTERN.matcher(inFile.getName()).matches());
				}
			});

			// Enabled providers may be listed with paths, so only the file name is kept to compare
			// with getFileName. For example, "conf/a.xml" becomes "a.xml".
			String[] enabledProviders = Configuration.getPropertyValues("com.qualara.security/SSO_providers");
			Set<String> enabledProviderSet = new HashSet<String>();
			for (String provider: enabledProviders) {
				enabledProviderSet.add(new File(provider).getName());
			}

			for (File file: files) {
				// A file that cannot be read is logged and skipped, so the remaining providers
				// still migrate.
				try {
					AuthConfigInfo authConfig = SSOConfigInfoFactory.getSSOConfigInfo(file);
					authConfig.setEnabled(enabledProviderSet.contains(authConfig.getFileName()));
					dao.insert(authConfig);
				} catch (IOException e) {
					m_logEntry.message(("Could not migrate sso config ") + file.getName());
					m_logEntry.exception(e);
				}
			}
		}
	}

	/**
	 * Install the sso config xml files and lib dir.
	 * @param inputStreamManager stream manager for the setup package.
	 * @param pluginID plugin id of setup package.
	 * @return true if installed successfully.
	 */
	public boolean install(InputStreamManager inputStreamManager, String pluginID) {
		List<String> authConfigFileNames = new ArrayList<String>();
		String dirName = null;
		for (String fileName: inputStreamManager.listFiles()) {
			Matcher matcher = SSOProviderConfiguration.SSO_FILE_PATTERN.matcher(fileName);
			if (matcher.matches()) {
				authConfigFileNames.add(fileName);
				// When several files match, the lib directory is named by the group captured from
				// the last one.
				dirName = matcher.group(1); // name captured by the sso file pattern
			}
		}

		// A package with no matching xml file is rejected before anything is written.
		if (authConfigFileNames.size() == 0) {
			m_logEntry.error("No sso xml file in package!");
			return false;
		}

		// Any failure, including runtime errors, makes the install return false. Configs inserted
		// before the failure stay in the database.
		try {
			// Each config is loaded before it is updated, because updateSSOConfigFile reads the
			// row that loadConfiguration inserts.
			for (String authConfigFileName: authConfigFileNames) {
				loadConfiguration(inputStreamManager, authConfigFileName);
				updateSSOConfigFile(inputStreamManager, authConfigFileName);
			}
			copyLibDir(inputStreamManager, dirName);
			return true;
		} catch (Throwable e) {
			m_logEntry.exception(e);
			return false;
		}
	}

	/**
	 * Copies auth config to the db.
	 * @param inManager stream manager for the setup package.
	 * @param inFileName the file name of the the provider xml file.
	 * @throws StreamManagerException
	 * @throws IOException
	 */
	private void loadConfiguration(InputStreamManager inManager, String inFileName) throws StreamManagerException, IOException {

		// Copy file into database if doesn't exist already.
		AuthConfigDAO dao = SecurityDAOFactory.getSSOConfigDAO();
		// An existing row is kept as it is, so installing again does not overwrite stored
		// configuration.
		if (!dao.exists(inFileName)) {
			InputStream inputStream = inManager.getInputStream(inFileName);
			AuthConfigInfo authConfig = SSOConfigInfoFactory.getSSOConfigInfo(inFileName, inputStream);
			dao.insert(authConfig);
		}
	}

	/**
	 * Copies the lib directory.
	 * @param inputStreamManager inputstream manager for the setup package.
	 * @param dirName directory name.
	 * @throws StreamManagerException
	 * @throws IOException
	 */
	private void copyLibDir(InputStreamManager inputStreamManager, String dirName) throws StreamManagerException, IOException {
		List<String> dirs = inputStreamManager.listDirs();
		// Packages without a lib directory install only their xml files.
		if (!dirs.contains(PACKAGE_LIB_DIR)) {
			return;
		}

		File toDir = new File(m_ssoConfigDirectory, dirName);
		InputStreamManager sourceLibDir = inputStreamManager.getDirectory(PACKAGE_LIB_DIR);
		// The target is cleared first so that files from an earlier install of the same provider
		// do not remain.
		DirUtil.deleteTree(toDir);
		toDir.mkdirs();
		for (String fileName: sourceLibDir.listFiles()) {
			File file = new File(toDir, fileName);
			copy(sourceLibDir.getInputStream(fileName), new FileOutputStream(file));
		}
	}

	/**
	 * Update the auth config xml file preserving existing configuration.
	 * @param inManager inputstream manager for the setup package.
	 * @param inFileName auth config xml file to update.
	 * @throws StreamManagerException
	 * @throws IOException
	 * @throws SAXException
	 */
	private void updateSSOConfigFile(InputStreamManager inManager, String inFileName) throws StreamManagerException, IOException, SAXException {
		File authConfigFile = new File(m_ssoConfigDirectory, inFileName);

		AuthConfigDAO dao = SecurityDAOFactory.getSSOConfigDAO();
		AuthConfigInfo authConfigInfo = dao.get(inFileName);
		if (authConfigInfo == null) {
			m_logEntry.message(("Could not find sso config ") + inFileName);
			return;
		}

		//copy database version
		authConfigFile.delete();
		InputStream databaseCopy = authConfigInfo.getContentInputStream();
		copy(databaseCopy, new FileOutputStream(authConfigFile));

		//copy file for reference
		FileRenamer renamer = new FileRenamer(m_ssoConfigDirectory, ".preUpdate");
		File preUpdateFile = new File(renamer.get_directory(), renamer.rename(inFileName));
		m_logEntry.message(("Copied existing file to ") + preUpdateFile.getName());
		copy(inManager.getInputStream(inFileName), new FileOutputStream(authConfigFile));

		//update database version.
		renamer = new FileRenamer(m_ssoConfigDirectory, ".reference");
		File referenceFile = new File(renamer.get_directory(), renamer.rename(inFileName));
		m_logEntry.message(("Update ssoConfig using reference values in ") + referenceFile.getAbsolutePath());
		databaseCopy = authConfigInfo.getContentInputStream();
		copy(databaseCopy, new FileOutputStream(authConfigFile));
		// The working file holds the database copy, which UpdateSSOConfigFile rewrites against the
		// reference values before it is saved in place.
		XPathHelper referenceXPath = new XPathHelper(referenceFile);
		XPathHelper updateXPath = new XPathHelper(authConfigFile);
		UpdateSSOConfigFile configUpdater = new UpdateSSOConfigFile(updateXPath,referenceXPath);
    	configUpdater.doUpdate();
		updateXPath.save();

		//save back to database
		authConfigInfo = SSOConfigInfoFactory.getSSOConfigInfo(authConfigFile);
		dao.updateContent(authConfigInfo);
		authConfigFile.delete();
	}

	/**
	 * Copies the input stream to the output stream and closes both.
	 * @param inInputStream Input stream.
	 * @param inOutputStream Output stream.
	 * @throws IOException
	 */
	private void copy(InputStream inInputStream, OutputStream inOutputStream) throws IOException {
		// Both streams are closed even when the copy fails, so callers can pass in freshly opened
		// streams.
		try {
			StreamHelpers.copy(inOutputStream, inInputStream);
		} finally {
			close(inInputStream);
			close(inOutputStream);
		}
	}

	/**
	 * Utility method for closing streams.
	 * @param inInputStream Input stream.
	 */
	private void close(InputStream inInputStream) {
		// Errors on close are swallowed so that they cannot replace an exception raised by the
		// copy.
		if (inInputStream != null) {
			try {
				inInputStream.close();
			} catch (Throwable t) {
			}
		}
	}

	/**
	 * Utility method for closing streams.
	 * @param inOutputStream Output stream.
	 */
	private void close(OutputStream inOutputStream) {
		if (inOutputStream != null) {
			try {
				inOutputStream.close();
			} catch (Throwable t) {
			}
		}
	}
}
