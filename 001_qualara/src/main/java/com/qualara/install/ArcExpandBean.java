package com.qualara.install;

import com.installshield.wizard.AsynchronousWizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import javax.swing.JOptionPane;

/**
 * ArcExpandBean expands the entries of a ZIP compressed archive into destDirectory.
 * The entry names are appended directly to destDirectory. If destDirectory
 * does not exist, it is created.
 */

public class ArcExpandBean extends AsynchronousWizardAction {
    
    private String archiveFile;
    private String destDirectory;
    private JarFile jar;
    private String description;
    
    /** Creates a new instance of ArcExpandBean */
    public ArcExpandBean() {
    }
    
    public void setDescription(String description) {
        this.description = description;
    }
    
    public void build(WizardBuilderSupport wbs) {

        super.build(wbs);
    }
    
    public void execute( WizardBeanEvent event ) {
        getState().setStatusDescription(resolveString(description));

        // Both paths are resolved and trimmed once here, so execute() must not run before they are
        // set.
        archiveFile = resolveString(archiveFile).trim();
        destDirectory = resolveString(destDirectory).trim();
        
        try {
            
            // verifyJar opens jar; it is closed only after every entry extracts, so an early
            // exception leaves it open.
            if (!(verifyJar ()))
                throw new Exception ("Archive could not be opened!");
            
            if (!(createDestDir (destDirectory)))
                throw new Exception ("Could not create destination directory!");
            
            Enumeration e = jar.entries();
            while (e.hasMoreElements()) {
                ZipEntry zipEntry= (ZipEntry)e.nextElement();
                // Extraction stops at the first failed entry; earlier files stay on disk.
                if (!extractElement (zipEntry)) {
                    throw new Exception ("Failed to Extract " + zipEntry.getName());
                }
            }
            
            jar.close();

        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, e.getMessage());
        }
    }
    
    public boolean verifyJar () {
        boolean jarExists;
        try {
            
            File filename = new File (archiveFile);
            if (!(filename.exists()) || !(filename.canRead()))
                return false;
            // The true flag verifies signed entries as they are read.
            jar = new JarFile (filename, true, JarFile.OPEN_READ);
            if (jar != null) {
                jarExists = true;
            } else {
                jarExists = false;
            }
            
        } catch (IOException ioe) {
            System.out.println("IOException caught in ArchiveExpander.verifyJar()");
            return false;
        }
        
        return jarExists;
        
    }
    
    public boolean createDestDir(String destDir) {
        File dest = new File (destDir);
        if ((dest.exists()) && (dest.isDirectory())) {
            return true;
        } else {
            // mkdirs also creates missing parents; it returns false if creation fails.
            return dest.mkdirs();
        }
    }
    
    /**
     * Returns false for an unknown name via the null check path only if getEntry returns an entry;
     * a missing name throws NullPointerException in the overload.
     */
    public boolean extractElement (String element) {
        ZipEntry zipEntry = jar.getEntry (element);
        
        return extractElement (zipEntry);
    }
    
    public boolean extractElement (ZipEntry zipEntry) {
        
        // Entries with absolute paths, drive letters or ".." segments are refused so nothing is
        // written outside destDirectory.
        if (!isRelativeEntryName (zipEntry.getName())) {
            System.out.println("Entry outside destination in ArchiveExpander.extractElement(): " + zipEntry.getName());
            return false;
        }
        
        try {
            if (zipEntry.isDirectory()) {
                // Names are appended with no separator, so destDirectory must end with one, e.g.
                // "C:/out/" + "lib/a.jar".
                return createDestDir (destDirectory + zipEntry.getName());
            }
            
            long modified = zipEntry.getTime ();
            InputStream is = jar.getInputStream (zipEntry);

            // Parent folders are created here, so a file entry may come before its directory entry.
            File parent = new File (destDirectory + zipEntry.getName()).getParentFile();
            if (parent != null && !createDestDir (parent.getPath())) {
                is.close();
                return false;
            }
            FileOutputStream os = new FileOutputStream(destDirectory + zipEntry.getName(), false);
            byte[] buffer = new byte[512];
            int bytesRead = 0;
            
            do {
                bytesRead = is.read(buffer);
                // read may return 0, so only positive counts are written; the loop ends at -1.
                if (bytesRead > 0)
                    os.write(buffer, 0, bytesRead);
                
            } while (bytesRead != -1);
            
            os.close();
            is.close();
            
            // keep the entry's modification time when the archive records one
            if (modified != -1) {
                File f = new File (destDirectory + zipEntry.getName());
                f.setLastModified (modified);
            }
            
            return true;
        } catch (IOException ioe) {
            System.out.println("IOException caught in ArchiveExpander.extractElement()");
            return false;
        }   
        
    }
    
    private boolean isRelativeEntryName (String name) {
        String n = name.replace('\\', '/');
        // Rejects "/x", "\\x" and "C:x"; backslashes are turned into slashes first so both styles
        // are checked.
        if (n.startsWith("/") || (n.length() > 1 && n.charAt(1) == ':'))
            return false;
        String[] parts = n.split("/");
        for (int i = 0; i < parts.length; i++) {
            if ("..".equals(parts[i]))
                return false;
        }
        return true;
    }
    
    public String getArchiveFile() {
        return archiveFile;
    }
    
    public void setArchiveFile(String file) {
        archiveFile = file;
    }
    
    public String getDestDirectory() {
        return destDirectory;
    }
    
    public void setDestDirectory(String directory) {
        destDirectory = directory;
    }
    
    public String getDescription() {
        return description;
    }
    

}
