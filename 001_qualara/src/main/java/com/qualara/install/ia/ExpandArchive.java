/*
 * Unpacks every entry of the archive named by VAR_EA_ARCHIVE into DESTINATION_DIRECTORY and
 * records SUCCESS or ERRORS in VAR_EA_STATUS. install stores both paths in fields, then verifyJar
 * opens the archive into the shared jar field, createDestDir makes the target, and extractElement
 * writes each entry; extractElement relies on jar and destDirectory already being set by that
 * sequence. Entry names are appended straight to the destination path, so the destination must end
 * with a separator: "/opt/app/" plus "lib/a.jar" gives "/opt/app/lib/a.jar".
 */
package com.qualara.install.ia;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

public class ExpandArchive extends CustomCodeAction
{
    private static final String MESSAGE_KEY = "EA_MESSAGE";
    private static final String VARIABLE_STATUS = "VAR_EA_STATUS";
    private static final String VARIABLE_ERROR_DESC = "$VAR_ERROR_DESC$";
    private static final String VARIABLE_ARCHIEVE = "$VAR_EA_ARCHIVE$";
    private static final String VARIABLE_DESTDIR = "$DESTINATION_DIRECTORY$";
    
    private String archiveFile;
    private String destDirectory;
    private JarFile jar;

    public void install(InstallerProxy ip)
    {
        ip.setProgressStatusText(ip.getValue(MESSAGE_KEY));
        archiveFile = ip.substitute(VARIABLE_ARCHIEVE).trim();
        destDirectory = ip.substitute(VARIABLE_DESTDIR).trim();

        try
        {
            // Each failure branch sets a specific description and throws, but the catch below then
            // overwrites it, so every failure ends with EA_ERROR_EXCEPTION as the description.
            if (!verifyJar())
            {
                ip.setVariable(VARIABLE_STATUS, ip.getValue("ERRORS"));
                ip.setVariable(VARIABLE_ERROR_DESC, ip.getValue("EA_ERROR_OPENARC"));
                throw new Exception("Archive could not be opened!");
            }
            else if (!createDestDir(destDirectory))
            {
                ip.setVariable(VARIABLE_STATUS, ip.getValue("ERRORS"));
                ip.setVariable(VARIABLE_ERROR_DESC, ip.getValue("EA_ERROR_CREATEDIR"));
                throw new Exception("Could not create destination directory!");
            }
            else
            {
                Enumeration e = jar.entries();

                while (e.hasMoreElements())
                {
                    ZipEntry zipEntry = (ZipEntry) e.nextElement();
                    // The first entry that cannot be extracted stops the whole expansion; entries
                    // already written stay on disk.
                    if (!extractElement(zipEntry))
                    {
                        ip.setVariable(VARIABLE_STATUS, ip.getValue("ERRORS"));
                        ip.setVariable(VARIABLE_ERROR_DESC, ip.getValue("EA_ERROR_EXTRACT"));
                        throw new Exception("Failed to Extract " + zipEntry.getName());
                    }
                }
                jar.close();
                ip.setVariable(VARIABLE_STATUS, ip.getValue("SUCCESS"));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace(System.out);
            ip.setVariable(VARIABLE_STATUS, ip.getValue("ERRORS"));
            ip.setVariable(VARIABLE_ERROR_DESC, ip.getValue("EA_ERROR_EXCEPTION"));
        }
    }
    
    public boolean verifyJar()
    {
        try
        {
            File filename = new File(archiveFile);
            // A missing or unreadable file is rejected before JarFile is opened; the true argument
            // asks JarFile to verify signatures of signed entries as they are read.
            if (!filename.exists() || !filename.canRead())
                return false;
            else jar = new JarFile(filename, true, JarFile.OPEN_READ);
            if (jar != null) 
                return true;
            else
                return false;
        }
        catch (IOException ioe)
        {
            System.out.println("IOException caught in ArchiveExpander.verifyJar()");            
            return false;            
        }
    }
    
    public boolean createDestDir(String destDir)
    {
        File dest = new File(destDir);
        // An existing directory is accepted as it is; if the path exists as a plain file, mkdirs
        // fails and false is returned.
        if (dest.exists() && dest.isDirectory())
            return true;
        else
            return dest.mkdirs();
    }

    public boolean extractElement(String element)
    {
        ZipEntry zipEntry = jar.getEntry(element);
        return extractElement(zipEntry);
    }

    public boolean extractElement(ZipEntry zipEntry)
    {
        try
        {
            // Names that are absolute or contain a .. segment are refused, so nothing is written
            // outside destDirectory.
            if (!isRelativeEntryName(zipEntry.getName()))
            {
                System.out.println("Entry outside destination directory: " + zipEntry.getName());
                return false;
            }
            if (zipEntry.isDirectory())
                return createDestDir(destDirectory + zipEntry.getName());
            else
            {
                long modified = zipEntry.getTime();
                InputStream is = jar.getInputStream(zipEntry);
                // Parent directories are created here, so a file entry may come before its
                // directory entry.
                File parent = new File(destDirectory + zipEntry.getName()).getParentFile();
                if (parent != null && !createDestDir(parent.getPath()))
                {
                    is.close();
                    return false;
                }
                // append is false, so an existing file at the target is truncated and overwritten.
                FileOutputStream os = new FileOutputStream(destDirectory + zipEntry.getName(), false);
                byte[] buffer = new byte[512];
                int bytesRead = 0;
                do
                {
                    bytesRead = is.read(buffer);
                    // Copies in 512-byte chunks until read returns -1; a zero-length read writes
                    // nothing and loops again.
                    if (bytesRead > 0) 
                        os.write(buffer, 0, bytesRead);
                }
                while (bytesRead != -1);

                os.close();
                is.close();
                // getTime returns -1 when the entry has no timestamp, and the file then keeps its
                // write time.
                if (modified != -1)
                {
                    File f = new File(destDirectory + zipEntry.getName());
                    f.setLastModified(modified);
                }
                return (true);
            }
        }
        catch (IOException ioe)
        {
            System.out.println("IOException caught in ArchiveExpander.extractElement()");
            return false;
        }
    }
    
    private static boolean isRelativeEntryName(String name)
    {
        if (name == null || new File(name).isAbsolute())
            return false;
        // Backslashes are turned into slashes first so Windows-style names are checked too. Only
        // whole segments are compared, so "a/../b" is refused while "a..b/c" passes.
        String[] parts = name.replace('\\', '/').split("/");
        for (String part : parts)
        {
            if (part.equals(".."))
                return false;
        }
        return true;
    }

    public void uninstall(UninstallerProxy uip) { }

    public String getInstallStatusMessage()
    {
        return null;
    }

    public String getUninstallStatusMessage()
    {
        return null;
    }
}
