/*
 * FileInstaller copies a tree of streams from an InputStreamManager into a root directory and
 * records what it copied in a per-guid XML file under "__components", so that a later uninstall
 * can remove those entries. install first makes sure the components directory exists and, unless
 * existing files are kept, uninstalls the previous record for the guid. It then builds an
 * InstallableFileStream tree from the manager's listing, saves that tree as the record, and walks
 * the tree again with a stack of path parts, writing each file through a FileInstallerStrategy.
 * uninstall reads the record back and walks the same tree, deleting files and any directories left
 * empty. Helpers log failures and throw IllegalStateException, which install turns into a false
 * result.
 */
package com.qualara.setup.component.services;

import com.qualara.setup.component.installable.xml.InstallableApplication;
import com.qualara.setup.component.installable.xml.InstallableFileStream;
import com.qualara.util.diraccess.InputStreamManager;
import com.qualara.util.diraccess.StreamManagerException;
import com.qualara.util.file.FileRenamer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.MessageFormat;
import java.util.List;
import java.util.Stack;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

/**
 * An installer class that writes file streams to the file system.
 *
 */
public class FileInstaller {
    
    
    /**
     * Constructor
     * 
     * @param inToDirectory
     *            destination directory
     */
    public FileInstaller(File inToDirectory) {
        // Rejected before any field is set, so an instance always has a root.
        if (inToDirectory == null) {
            throw new IllegalArgumentException("Directory is null");
        }
        
        // Creates the root and any missing parents; the result is ignored, and the later
        // ensureDirectory calls fail if the components directory cannot be made.
        inToDirectory.mkdirs();
        
        // The absolute path becomes the first entry of every path stack, so all built paths are
        // absolute. With root "/opt/app" the record pattern becomes
        // "/opt/app/__components/{0}.xml".
        fRootDirectory = inToDirectory.getAbsolutePath();
        fComponentsDirectoryPath = fRootDirectory + File.separator
                + FileInstaller.COMPONENTS;
        fComponentFileNamePattern = fComponentsDirectoryPath + File.separator
                + "{0}.xml";
    }
    
    
    /**
     * Sets the keep existing file flag.
     * 
     * <p>
     * By default the flag is <code>false</code>.
     * 
     * @param keepExistingFiles
     *            a <code>boolean</code>.
     */
    public void setKeepExistingFiles(boolean keepExistingFiles) {
        // When false, install first removes what the previous record for the guid lists; when
        // true, the default strategy skips or renames files that already exist.
        fKeepExistingFiles = keepExistingFiles;
    }
    
    
    /**
     * Sets the rename existing file flag.
     * 
     * <p>
     * By default the flag is <code>false</code>.
     * 
     * @param renameExistingFiles
     *            a <code>boolean</code>.
     */
    public void setRenameExistingFiles(boolean renameExistingFiles) {
        // Read only by the default strategy, and only when existing files are kept.
        fRenameExistingFiles = renameExistingFiles;
    }
    
    
    /**
     * Install the file streams from the input manager.
     * 
     * @param inInputStreamManager
     *            the input stream manager to use for extracting file streams.
     * @param inGuid
     *            the guid of the component
     * @return <code>true</code>, installation was successful, otherwise
     *          <code>false</code>.
     */
    public boolean install(InputStreamManager inInputStreamManager,
            String inGuid) {
        // Stays true unless an exception escapes from any step below.
        boolean success = true;
        try {
            if (fLogger.isDebugEnabled()) {
                fLogger.debug("Started file stream installation process for "
                        + inGuid + '.');
            }
            
            // Must exist before saveApplicationFile writes the record into it.
            ensureDirectory(fComponentsDirectoryPath);
            
            if (!fKeepExistingFiles) {
                fLogger.debug("Installing without uninstalling existing files");
                // Removes the files listed in the guid's previous record, if there is one, before
                // the new tree is written.
                uninstall(inGuid);
            }
            
            InstallableApplication installableApplication = new InstallableApplication();
            installableApplication.setGuid(inGuid);
            
            InstallableFileStream installableFileStream = new InstallableFileStream();
            // The root node is named by the absolute root path; its children are the top-level
            // entries, and it is never itself written or deleted.
            installableFileStream.setName(fRootDirectory);
            installableFileStream.setIsDirectory(true);
            installableApplication
                    .setInstallableFileStream(installableFileStream);
            
            // Store all the file and directory names in the
            // InstallableFileStream object
            // The file and directory names will be saved for uninstalling
            traverseHierarchy(installableFileStream, inInputStreamManager);
            
            // save application xml file
            saveApplicationFile(installableApplication);
            
            // Install the files
            Stack<String> pathStack = new Stack<String>();
            // The stack bottom is the root, so getFileStreamPath produces absolute paths from the
            // start.
            pathStack.push(fRootDirectory);
            // Runs after the record is saved, so files written before a failure are still listed
            // for a later uninstall.
            installFileStreams(pathStack, installableFileStream,
                    inInputStreamManager);
        } catch (Exception e) {
            // Any failure only yields false; files already written stay in place.
            success = false;
        }
        return success;
    }
    
    
    private void saveApplicationFile(
            InstallableApplication inInstallableApplication) {
        try {
            // For guid "ABC" and root "/opt/app" this gives "/opt/app/__components/ABC.xml".
            String applicationFileName = getAplicationFileName(inInstallableApplication
                    .getGuid());
            FileOutputStream fileOutputStream = new FileOutputStream(
                    applicationFileName);
            // UTF8 here matches the reader in uninstall.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
                    fileOutputStream, "UTF8");
            
            inInstallableApplication.marshal(outputStreamWriter);
            outputStreamWriter.close();
        } catch (Exception e) {
            if (fLogger.isEnabledFor(Priority.FATAL)) {
                fLogger.fatal(e.getMessage(), e);
            }
            // The cause is only logged, not attached; install maps this exception to false.
            throw new IllegalStateException();
        }
    }
    
    
    private String getAplicationFileName(String inGuid) {
        // Substitutes the guid for {0} in the pattern built by the constructor.
        return MessageFormat.format(fComponentFileNamePattern,
                new Object[] {inGuid});
    }
    
    
    private String getFileStreamPath(Stack<String> inPathStack, String inFileName) {
        // Stack iteration runs from bottom to top, so stack ["/opt/app", "bin"] with name "run.sh"
        // yields "/opt/app/bin/run.sh".
        StringBuilder stringBuffer = new StringBuilder();
        
        for (String directory : inPathStack) {
            stringBuffer.append(directory);
            stringBuffer.append(File.separator);
        }
        
        stringBuffer.append(inFileName);
        String path = stringBuffer.toString();
        // Every path that is written, created or deleted passes through here, so names such as
        // "../x" from the stream manager or the record are refused.
        ensureWithinRoot(path);
        return path;
    }
    
    
    private void ensureWithinRoot(String inPath) {
        try {
            // Canonical paths resolve ".." and symbolic links before comparing.
            String root = new File(fRootDirectory).getCanonicalPath();
            String target = new File(inPath).getCanonicalPath();
            // The trailing separator stops "/opt/app2" from matching root "/opt/app"; a root that
            // already ends with one, such as a filesystem root, is used as is.
            String rootPrefix = root.endsWith(File.separator) ? root
                    : root + File.separator;
            // The root itself is allowed, as is anything strictly below it.
            if (!target.equals(root) && !target.startsWith(rootPrefix)) {
                if (fLogger.isEnabledFor(Priority.FATAL)) {
                    fLogger.fatal(inPath + " is outside of " + fRootDirectory);
                }
                throw new IllegalStateException();
            }
        } catch (IOException e) {
            // Canonicalising can fail on I/O; that is treated like a path outside the root.
            if (fLogger.isEnabledFor(Priority.FATAL)) {
                fLogger.fatal(e.getMessage(), e);
            }
            throw new IllegalStateException();
        }
    }
    
    
    private void installFileStreams(Stack<String> inPathStack,
            InstallableFileStream inInstallableFileStream,
            InputStreamManager inInputStreamManager) {
        // Walks the recorded tree rather than listing again, moving down the stream manager in
        // step with it.
        for (int streamIndex = 0; streamIndex < inInstallableFileStream
                .getInstallableFileStreamCount(); streamIndex++) {
            InstallableFileStream installableFileStream = inInstallableFileStream
                    .getInstallableFileStream(streamIndex);
            
            String name = installableFileStream.getName();
            if (!installableFileStream.getIsDirectory()) {
                try {
                    // The stream is looked up by name at the current manager level and handed to
                    // the strategy.
                    writeFile(getFileStreamPath(inPathStack, name),
                            inInputStreamManager.getInputStream(name));
                } catch (StreamManagerException e) {
                    if (fLogger.isEnabledFor(Priority.FATAL)) {
                        fLogger.fatal(e.getMessage(), e);
                    }
                    throw new IllegalStateException();
                }
            } else {
                // ensureDirectory creates only one level, which works because the parent was
                // created earlier in this same walk.
                ensureDirectory(getFileStreamPath(inPathStack, name));
                // Pushed before recursing and popped after, so siblings that follow are resolved
                // against the parent path again.
                inPathStack.push(name);
                try {
                    installFileStreams(inPathStack, installableFileStream,
                            inInputStreamManager.getDirectory(name));
                } catch (StreamManagerException e) {
                    if (fLogger.isEnabledFor(Priority.FATAL)) {
                        fLogger.fatal(e.getMessage(), e);
                    }
                    throw new IllegalStateException();
                }
                inPathStack.pop();
            }
        }
    }
    
    
    /**
     * The strategy is fetched per file, so one set later via setFileInstallerStrategy takes effect
     * for the remaining files.
     */
    private void writeFile(String inPath, InputStream inInputStream) {
        try {
            FileInstallerStrategy fileInstallerStrategy = getFileInstallerStrategy();
            fileInstallerStrategy.installFile(inPath, inInputStream);
        } catch (Exception e) {
            if (fLogger.isEnabledFor(Priority.FATAL)) {
                fLogger.fatal(e.getMessage(), e);
            }
            throw new IllegalStateException();
        }
    }
    
    
    /**
     * Creates a single level with mkdir, so the parent must already exist.
     */
    private void ensureDirectory(String inDirectory) {
        File file = new File(inDirectory);
        // An existing directory is accepted; an existing plain file of that name is a failure.
        if (file.exists()) {
            if (fLogger.isDebugEnabled()) {
                fLogger.debug(inDirectory + " already exists.");
            }
            if (!file.isDirectory()) {
                if (fLogger.isEnabledFor(Priority.FATAL)) {
                    fLogger.fatal(inDirectory
                            + " exists but it is not a directory.");
                }
                throw new IllegalStateException();
            }
        } else {
            // mkdir returns false if the directory cannot be created, including when its parent is
            // missing.
            if (!file.mkdir()) {
                if (fLogger.isEnabledFor(Priority.FATAL)) {
                    fLogger.fatal("Cannot create " + inDirectory);
                }
                throw new IllegalStateException();
            }
            if (fLogger.isDebugEnabled()) {
                fLogger.debug(inDirectory + " created.");
            }
        }
    }
    
    
    /**
     * Fills the given node in place from the manager's listing: files first as leaves, then
     * directories, each descended into.
     */
    private void traverseHierarchy(
            InstallableFileStream inInstallableFileStream,
            InputStreamManager inInputStreamManager) {
        List<String> files = inInputStreamManager.listFiles();
        
        // Create new InstallableFileStream objects for each file we find here:
        for (String name : files) {
            // Each listed file becomes a leaf node with no children.
            InstallableFileStream installableFileStream = new InstallableFileStream();
            installableFileStream.setIsDirectory(false);
            installableFileStream.setName(name);
            inInstallableFileStream.addInstallableFileStream(
                    installableFileStream);
        }
        
        // Find any sub-directories and recurse into them...
        List<String> directories = inInputStreamManager.listDirs();
        for (String name : directories) {
            InstallableFileStream installableFileStream = new InstallableFileStream();
            installableFileStream.setIsDirectory(true);
            installableFileStream.setName(name);
            
            // The check sits in every recursion, so a "__components" directory is skipped at any
            // depth and is neither recorded nor installed; the node built just above is discarded.
            if (name.equals(COMPONENTS)) {
                // skip __components directory...
                continue;
            }
            
            // Added before recursing so the recursion fills the node that is already linked into
            // the tree.
            inInstallableFileStream.addInstallableFileStream(
                    installableFileStream);
            
            // Recursively process the directory
            try {
                // The child manager covers just this directory, so names below are relative to it.
                InputStreamManager inputStreamManager = inInputStreamManager
                        .getDirectory(name);
                traverseHierarchy(installableFileStream, inputStreamManager);
            } catch (StreamManagerException e) {
                if (fLogger.isEnabledFor(Priority.FATAL)) {
                    fLogger.fatal(e.getMessage(), e);
                }
                throw new IllegalStateException();
            }
        }
    }
    
    
    /**
     * Uninstalls the file streams from the destination directory and the xml
     * file for the guid
     * 
     * @param inGuid
     *            the guid of the component
     */
    public void uninstall(String inGuid) {
        if (fLogger.isDebugEnabled()) {
            fLogger.debug("Started file stream un-installation process for "
                    + inGuid + '.');
        }
        
        String applicationFileName = getAplicationFileName(inGuid);
        // Same name as computed just above.
        File applicationFile = new File(getAplicationFileName(inGuid));
        if (applicationFile.exists()) {
            try {
                FileInputStream fileInputStream = new FileInputStream(
                        applicationFile);
                // UTF8 matches the writer in saveApplicationFile.
                InputStreamReader inputStreamReader = new InputStreamReader(
                        fileInputStream, "UTF8");
                InstallableApplication installableApplication = InstallableApplication
                        .unmarshal(inputStreamReader);
                inputStreamReader.close();
                
                InstallableFileStream installableFileStream = installableApplication
                        .getInstallableFileStream();
                // A record without a tree still has its XML file deleted below.
                if (installableFileStream != null) {
                    // Uninstall the files
                    Stack<String> pathStack = new Stack<String>();
                    // Same stack layout as in install, so paths resolve exactly as when the files
                    // were written.
                    pathStack.push(fRootDirectory);
                    uninstallFileStreams(pathStack, installableFileStream);
                }
                // Deleted last, so if deleting the files throws, the record remains for another
                // attempt.
                deleteFile(applicationFileName);
            } catch (Exception e) {
                if (fLogger.isEnabledFor(Priority.FATAL)) {
                    fLogger.fatal(e.getMessage(), e);
                }
                throw new IllegalStateException();
            }
        } else if (fLogger.isDebugEnabled()) {
            // No record is not an error, as on a first install.
            fLogger.debug(applicationFileName + " not found.");
        }
    }
    
    
    private void uninstallFileStreams(Stack<String> inPathStack,
            InstallableFileStream inInstallableFileStream) {
        for (int fileIndex = 0; fileIndex < inInstallableFileStream
                .getInstallableFileStreamCount(); fileIndex++) {
            InstallableFileStream installableFileStream = inInstallableFileStream
                    .getInstallableFileStream(fileIndex);
            
            String name = installableFileStream.getName();
            if (!installableFileStream.getIsDirectory()) {
                // A file that cannot be deleted is only noted in the debug log, and the walk
                // continues.
                deleteFile(getFileStreamPath(inPathStack, name));
            } else {
                // recursive call for this directory
                inPathStack.push(name);
                // Children are removed first so the directory can be empty by the time it is
                // checked.
                uninstallFileStreams(inPathStack, installableFileStream);
                inPathStack.pop();
                
                // After the pop the stack again holds the parent, so this is the directory's own
                // path.
                String directoryPath = getFileStreamPath(inPathStack, name);
                // Only empty directories go, so any file not in the record keeps its directory and
                // parents in place.
                if (isDirectoryEmpty(directoryPath)
                        && !name.equals(fRootDirectory)) {
                    deleteFile(directoryPath);
                }
            }
        }
    }
    
    
    private boolean isDirectoryEmpty(String inDirectoryPath) {
        boolean empty = false;
        File directory = new File(inDirectoryPath);
        // A missing path or a plain file counts as not empty, so nothing is deleted for it.
        if (directory.exists() && directory.isDirectory()) {
            empty = directory.list().length == 0;
        }
        return empty;
    }
    
    
    /**
     * Used for files, empty directories and the record alike; a missing path is only logged.
     */
    private void deleteFile(String inFilePath) {
        File file = new File(inFilePath);
        if (file.exists()) {
            boolean fileDeleted = file.delete();
            if (fLogger.isDebugEnabled()) {
                if (fileDeleted) {
                    fLogger.debug(inFilePath + " deleted.");
                } else {
                    fLogger.debug("Cannot delete " + inFilePath + '.');
                }
            }
        } else if (fLogger.isDebugEnabled()) {
            fLogger.debug(inFilePath + " not found.");
        }
    }
    
    
    /**
     * Used for any post install work.
     * 
     */
    public void postInstall() {
        // Nothing to do.
    }
    
    
    /**
     * With no strategy set, a new anonymous default strategy is made on each call; it reads the
     * flags at call time.
     */
    private FileInstallerStrategy getFileInstallerStrategy() {
        return (fFileInstallerStrategy == null)
                ? new FileInstallerStrategy() {
                    
                    public void installFile(String inPath,
                            InputStream inInputStream) throws Exception {
                        if (fLogger.isDebugEnabled()) {
                            fLogger.debug(
                                    "Writing stream for " + inPath + "...");
                        }
                        
                        File file = new File(inPath);
                        
                        // Existing files are only protected when keep is set; otherwise
                        // FileOutputStream below truncates and overwrites them.
                        if (file.exists() && fKeepExistingFiles) {
                            if (!fRenameExistingFiles) {
                                fLogger.debug("Skip installing " + file);
                                return;
                            }
                            if (fRenameExistingFiles) {
                                // The existing file is handed to FileRenamer in its own directory
                                // with ".keep", then the new content is written at the original
                                // path.
                                FileRenamer fileRenamer = new FileRenamer(
                                        file.getParentFile(), ".keep");
                                String renamed = fileRenamer.rename(file.getName());
                                if (renamed != null) {
                                    fLogger.debug("Renamed existing file " + file + " to "
                                            + renamed);
                                }
                            }
                        }
                        
                        // Creates the file, or truncates an existing one, before the copy.
                        FileOutputStream fileOutputStream = new FileOutputStream(
                                inPath);
                        byte[] buff = new byte[BUFFER_SIZE];
                        int bytesRead;
                        // Copies in chunks of BUFFER_SIZE bytes until read returns -1 at end of
                        // stream.
                        while ((bytesRead = inInputStream.read(buff, 0,
                                BUFFER_SIZE)) != -1) {
                            fileOutputStream.write(buff, 0, bytesRead);
                        }
                        
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    }
                } : fFileInstallerStrategy;
    }
    
    
    /**
     * Sets the strategy used for installing files. If none is set, files are
     * written to the file system.
     * 
     * @param inFileInstallerStrategy
     *            a <code>FileInstallerStrategy</code>.
     */
    public void setFileInstallerStrategy(
            FileInstallerStrategy inFileInstallerStrategy) {
        // Passing null restores the default file-writing strategy.
        fFileInstallerStrategy = inFileInstallerStrategy;
        
    }
    
    
    private Logger fLogger = Logger.getLogger(getClass().getName());
    private String fRootDirectory;
    private String fComponentsDirectoryPath;
    /**
     * Holds the install records and is skipped when traversing source directories.
     */
    private static final String COMPONENTS = "__components";
    private String fComponentFileNamePattern;
    /**
     * Also used by the default strategy to decide whether an existing file is skipped or renamed.
     */
    private boolean fKeepExistingFiles = false;
    private boolean fRenameExistingFiles = false;
    private static final int BUFFER_SIZE = 1024;
    /**
     * Null means getFileInstallerStrategy supplies the default writer.
     */
    private FileInstallerStrategy fFileInstallerStrategy = null;
}
