/*
 * Moves authentication provider configuration between an install package, the database and the
 * configuration directory. migrate() fills an empty database from the XML files already in the
 * directory and enables those named in the Login_providers property. install() picks the package
 * files matching AUTH_FILE_PATTERN, inserts each one the database lacks, and then merges the
 * package version into the stored copy. Finally it copies the package's lib directory into a
 * subdirectory. The database holds the result, and the working file in the directory is deleted
 * after each merge.
 */
package com.qualara.security.internal;

import com.qualara.configsys.Configuration;
import com.qualara.security.provider.ProviderConfiguration;
import com.qualara.security.provider.internal.AuthConfigInfo;
import com.qualara.security.provider.internal.AuthConfigInfoFactory;
import com.qualara.security.provider.internal.dao.AuthConfigDAO;
import com.qualara.security.provider.internal.dao.SecurityDAOFactory;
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

public class ProviderInstaller {
    private final File m_authConfigDirectory;
    private final LogEntry m_logEntry;
    private static final String PACKAGE_LIB_DIR = "lib";

    public ProviderInstaller(File authConfigDirectory, LogEntry logEntry) {
        m_authConfigDirectory = authConfigDirectory;
        // Creates the directory up front so later listing and file writes have somewhere to go. A
        // false result from mkdirs is ignored.
        m_authConfigDirectory.mkdirs();
        m_logEntry = logEntry;
    }

    public void migrate() {
        AuthConfigDAO dao = SecurityDAOFactory.getAuthConfigDAO();

        // Runs only when no auth configs are stored, so repeated updates do not insert the same
        // files again.
        if (dao.getCount() == 0) {
            File[] files = m_authConfigDirectory.listFiles(new FileFilter() {
                public boolean accept(File inFile) {
                    return inFile.isFile() &&
                            ProviderConfiguration.AUTH_FILE_PATTERN.matcher(inFile.getName()).matches();
                }
            });

            String [] enabledProviders = Configuration.getPropertyValues("com.qualara.security/Login_providers");

            Set<String> enabledProviderSet = new HashSet<String>();
            for (String provider : enabledProviders) {
                // Only the file name is compared, so a configured value such as "conf/ldap.xml"
                // enables a stored config named "ldap.xml".
                enabledProviderSet.add(new File(provider).getName());
            }

            for (File file : files) {
                try {
                    AuthConfigInfo authConfig = AuthConfigInfoFactory.getAuthConfigInfo(file);
                    authConfig.setEnabled(enabledProviderSet.contains(authConfig.getFileName()));
                    dao.insert(authConfig);
                } catch (IOException e) {
                    m_logEntry.message("Could not migrate auth config "+file.getName());
                    m_logEntry.exception(e);
                }
            }
        }
    }

    public boolean install(InputStreamManager inputStreamManager, String pluginID) {

        List<String> authConfigFileNames = new ArrayList<String>();
        String dirName = null;
        for (String fileName : inputStreamManager.listFiles()) {
            Matcher matcher = ProviderConfiguration.AUTH_FILE_PATTERN.matcher(fileName);
            if (matcher.matches()) {
                authConfigFileNames.add(fileName);
                // With several matching files, dirName comes from the first capture group of the
                // last match, and that value names the lib target directory.
                dirName = matcher.group(1);
            }
        }

        // A package without a matching file fails before any database or file work is done.
        if (authConfigFileNames.size() == 0) {
            m_logEntry.error("No authconfig xml file in package!");
            return false;
        }

        try {
            for (String authConfigFileName : authConfigFileNames) {
                // Inserting first means updateAuthConfigFile finds a stored record even for a new
                // file. The new record's content is the package version itself.
                loadConfiguration(inputStreamManager, authConfigFileName);
                updateAuthConfigFile(inputStreamManager, authConfigFileName);
            }

            // Runs after every config is merged. If it throws, earlier database changes stay in
            // place and install returns false.
            copyLibDir(inputStreamManager, dirName);
            return true;
        } catch (Throwable e) {
            m_logEntry.exception(e);
            return false;
        }
    }

    private void loadConfiguration(InputStreamManager inManager, String inFileName) throws StreamManagerException, IOException {
        AuthConfigDAO dao = SecurityDAOFactory.getAuthConfigDAO();

        // An existing record is not overwritten here; updateAuthConfigFile merges into it instead.
        if (!dao.exists(inFileName)) {
            InputStream inputStream = inManager.getInputStream(inFileName);

            AuthConfigInfo authConfig = AuthConfigInfoFactory.getAuthConfigInfo(inFileName, inputStream);
            dao.insert(authConfig);
        }
    }

    private void copyLibDir(InputStreamManager inputStreamManager, String dirName) throws StreamManagerException, IOException {
        List<String> dirs = inputStreamManager.listDirs();

        if (!dirs.contains(PACKAGE_LIB_DIR)) {
            return;
        }

        File toDir = new File(m_authConfigDirectory, dirName);
        InputStreamManager sourceLibDir = inputStreamManager.getDirectory(PACKAGE_LIB_DIR);

        // Deleting the old tree first removes libraries left by an earlier version of the package.
        DirUtil.deleteTree(toDir);
        toDir.mkdirs();
        for (String fileName : sourceLibDir.listFiles()) {
            File file = new File(toDir, fileName);
            // copy closes both streams, so each output file is closed even when copying fails.
            copy(sourceLibDir.getInputStream(fileName), new FileOutputStream(file));
        }
    }

    private void updateAuthConfigFile(InputStreamManager inManager, String inFileName) throws StreamManagerException, IOException, SAXException {
        File authConfigFile = new File(m_authConfigDirectory, inFileName);
        AuthConfigDAO dao = SecurityDAOFactory.getAuthConfigDAO();
        AuthConfigInfo authConfigInfo = dao.get(inFileName);

        // A missing record is only logged, and install continues with the next file.
        if (authConfigInfo == null) {
            m_logEntry.message("Could not find auth config "+inFileName);
        } else {
            authConfigFile.delete();
            // Writes the stored content to the working file so it can be set aside under the
            // .preUpdate name that is logged below.
            InputStream databaseCopy = authConfigInfo.getContentInputStream();
            copy(databaseCopy, new FileOutputStream(authConfigFile));

            FileRenamer renamer = new FileRenamer(m_authConfigDirectory, ".preUpdate");
            File preUpdateFile = new File(renamer.get_directory(), renamer.rename(inFileName));

            m_logEntry.message("Copied existing file to "+preUpdateFile.getName());

            // Writes the package version to the working file before the .reference renaming, which
            // later serves as the reference side of the merge.
            copy(inManager.getInputStream(inFileName), new FileOutputStream(authConfigFile));

            renamer = new FileRenamer(m_authConfigDirectory, ".reference");
            File referenceFile = new File(renamer.get_directory(), renamer.rename(inFileName));

            m_logEntry.message("Update authConfig using reference values in "+referenceFile.getAbsolutePath());
            // A new stream is needed because copy consumed and closed the previous one. The
            // working file then holds the stored content again before the merge.
            databaseCopy = authConfigInfo.getContentInputStream();
            copy(databaseCopy, new FileOutputStream(authConfigFile));
            XPathHelper referenceXPath = new XPathHelper(referenceFile);
            XPathHelper updateXPath = new XPathHelper(authConfigFile);
            // The update side is the stored copy and the reference side is the package version;
            // doUpdate edits the update document in memory.
            UpdateAuthConfigFile configUpdater = new UpdateAuthConfigFile(updateXPath, referenceXPath);
            configUpdater.doUpdate();
            // save writes the merged document back to the working file, which is then re-read to
            // build the content stored in the database.
            updateXPath.save();
            authConfigInfo = AuthConfigInfoFactory.getAuthConfigInfo(authConfigFile);

            dao.updateContent(authConfigInfo);

            // The working copy is removed so that, after a merge, the directory holds no file
            // under the original name.
            authConfigFile.delete();
        }
    }

    private void copy(InputStream inInputStream, OutputStream inOutputStream) throws IOException {
        try {
            // StreamHelpers.copy takes the output stream first and the input stream second.
            StreamHelpers.copy(inOutputStream, inInputStream);
        } finally {
            close(inInputStream);
            close(inOutputStream);
        }
    }

    /**
     * Errors on close are swallowed so they cannot replace an exception already thrown by the
     * copy.
     */
    private void close(InputStream inInputStream){
        if (inInputStream != null) {
            try {
                inInputStream.close();
            } catch (Throwable t) {}
        }
    }

    private void close(OutputStream inOutputStream){
        if (inOutputStream != null) {
            try {
                inOutputStream.close();
            } catch (Throwable t) {}
        }
    }
}
