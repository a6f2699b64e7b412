/*
 * Reads the version of the bundled runtime from jre/jvm.properties under the install destination
 * and compares it with the version passed in by the installer. The result is written back as the
 * upgrade variable, "TRUE" or "FALSE", along with a status of "SUCCESS" or "ERRORS" and, on
 * failure, an error description looked up by key. The upgrade field starts as "TRUE" and keeps
 * that value on each handled failure path, so an unreadable or missing file is reported as needing
 * an upgrade. compareVersions does the ordering, and info and error only print to standard output.
 */
package com.qualara.install.ia;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 *		Get the current version of the JRE, including patch numbers.
 */
public class FindJREVer extends CustomCodeAction {
    
    //  including this variable returns the status of the action (i.e. whether
    // the actions completed SUCCESSfully or there was an ERROR)
    private static final String VARIABLE_STATUS = "VAR_FINDJRE_STATUS";
    // strings report if it fails
    private static final String VARIABLE_ERROR_DESC = "$VAR_ERROR_DESC$";
    private static final String VARIABLE_DESTDIR = "$DESTINATION_DIRECTORY$";
    private static final String VARIABLE_VERSION = "$VAR_FINDJRE_VERSION$";
    // boolean to indicate does or doesn't need an upgrade.
    private static final String VARIABLE_UPGRADE = "$VAR_FINDJRE_UPGRADE$";
    
    private static final String MESSAGE_KEY = "FINDJRE_MESSAGE";
    
    /**
     * Appended directly to the destination directory, so it starts with a slash; for example
     * "/opt/app" becomes "/opt/app/jre/jvm.properties".
     */
    private static final String PROP_FILE = "/jre/jvm.properties";
    private static final String PROP_KEY = "jvm.version";
    
    private String installLocation;
    private String javaVersion;
    private String upgrade;
    
    public void install(InstallerProxy ip) {
        ip.setProgressStatusText(ip.getValue(MESSAGE_KEY));
        
        // RETRIEVE VALUES FROM INSTALL PROPERTIES
        installLocation = ip.substitute(VARIABLE_DESTDIR);
        javaVersion = ip.substitute(VARIABLE_VERSION);
        
        // Reset on every install call so that a failure before the comparison reports "TRUE"
        // rather than a value left over from an earlier run.
        upgrade = "TRUE"; 
        
        info("Upgrade version is : "+javaVersion);
        
        info("File is "+installLocation + PROP_FILE);
        
        try {
            File f = new File(installLocation + PROP_FILE);
            // Checking first lets the common missing-file case return early; the
            // FileNotFoundException handler below sets the same three variables if opening still
            // fails.
            if (!(f.exists()) || !(f.canRead())) {
                info("jvm.properties not found!");
                info("setting " + VARIABLE_STATUS + " to ERRORS");
                ip.setVariable(VARIABLE_STATUS, "ERRORS");
                
                info("Setting " + VARIABLE_UPGRADE + " to " + upgrade);
                ip.setVariable(VARIABLE_UPGRADE, upgrade);
                
                ip.setVariable(VARIABLE_ERROR_DESC, ip.getValue("FINDJRE_FNF"));
                return;
            }
          
            FileInputStream fis = new FileInputStream(f);
            
            Properties props = new Properties();
            
            props.load(fis);
            
            String existing_version = props.getProperty(PROP_KEY);
            
            info("Found existing version " + existing_version);
            
            // "FALSE" comes back only when the existing version is strictly newer than the
            // delivered one; equal or older gives "TRUE".
            upgrade = compareVersions(javaVersion, existing_version);
            
            info("Setting " + VARIABLE_UPGRADE + " to " + upgrade);
            ip.setVariable(VARIABLE_UPGRADE, upgrade);
            // Set to SUCCESS
            ip.setVariable(VARIABLE_STATUS, "SUCCESS");
        }
        catch(FileNotFoundException fnfe) {
            // Must come before the IOException handler because FileNotFoundException is a subclass
            // of it, and it reuses the missing-file description key.
            error("FileNotFoundException");
            
            info("Setting " + VARIABLE_STATUS + " to ERRORS");
            ip.setVariable(VARIABLE_STATUS, "ERRORS");
            
            info("Setting " + VARIABLE_UPGRADE + " to " + upgrade);
            ip.setVariable(VARIABLE_UPGRADE, upgrade);
            
            ip.setVariable(VARIABLE_ERROR_DESC, ip.getValue("FINDJRE_FNF"));
        }
        catch(IOException ioe) {
            error("IOException");
            
            info("Setting " + VARIABLE_STATUS + " to ERRORS");
            ip.setVariable(VARIABLE_STATUS, "ERRORS");
            
            info("Setting " + VARIABLE_UPGRADE + " to " + upgrade);
            ip.setVariable(VARIABLE_UPGRADE, upgrade);
            
            // A separate description key distinguishes a file that exists but fails to load from
            // one that is absent.
            ip.setVariable(VARIABLE_ERROR_DESC, ip.getValue("FINDJRE_READ")); 
        }
    }
    
    public void uninstall(UninstallerProxy uip) {
        //implement this method to remove the object on uninstall
    }
    
    public String getInstallStatusMessage() {
        //	implement this method to display a status to the Install Status list
        return null;
    }
    
    public String getUninstallStatusMessage() {
        //	implement this method to display a status to the Uninstall Status list
        return null;
    }
    
    /*
    	compares versions of the form x.y.z_p where x=major, y=minor, z=slip, p=patch
    	
    	Returns "FALSE" if extracted is newer than delivered, "TRUE" otherwise
    **/
    private String compareVersions(String delVer, String extVer) {
        System.out.println("");
        System.out.println("Comparing " + delVer + " to " + extVer);
        // compare for each specific level
        int del_Major, ext_Major;
        
        int del_Minor, ext_Minor;
        
        int del_Slip, ext_Slip;
        
        int del_Patch, ext_Patch;
        
        // Fields are read as single characters at fixed positions: major at index 0, minor at 2,
        // slip at 4, patch from 6 to the end; for example "1.4.2_05" yields 1, 4, 2 and 5.
        del_Major = Integer.parseInt(delVer.substring(0,1));
        ext_Major = Integer.parseInt(extVer.substring(0,1));
        if (ext_Major > del_Major)
            return "FALSE";
        else if (ext_Major < del_Major)
            return "TRUE";
        
        del_Minor = Integer.parseInt(delVer.substring(2,3));
        ext_Minor = Integer.parseInt(extVer.substring(2,3));
        if (ext_Minor > del_Minor)
            return "FALSE";
        else if (ext_Minor < del_Minor)
            return "TRUE";
        
        del_Slip = Integer.parseInt(delVer.substring(4,5));
        ext_Slip = Integer.parseInt(extVer.substring(4,5));
        if (ext_Slip > del_Slip) 
            return "FALSE";
        else if (ext_Slip < del_Slip)
            return "TRUE";
        
        // A string of six characters or fewer has no patch and counts as 0; for example, delivered
        // "1.4.2_03" against existing "1.4.2" gives 3 against 0, the existing version is lower,
        // and the result is "TRUE".
        del_Patch = delVer.length() > 6 ? Integer.parseInt(delVer.substring(6)) : 0;
        ext_Patch = extVer.length() > 6 ? Integer.parseInt(extVer.substring(6)) : 0;
        // Equal patch levels fall through to "TRUE", so an identical existing version is still
        // reported as needing the upgrade.
        if (ext_Patch > del_Patch)
            return "FALSE";
        else if (ext_Patch < del_Patch)
            return "TRUE";
        else 
            return "TRUE";
    }

    /**
     * Prefixes each message with the level and class name so installer console output can be
     * filtered.
     */
    private static void info(String message) {
	    System.out.println("INFO : FindJREVer: " + message);
	}
	
	private static void error(String message) {
	    System.out.println("ERROR: FindJREVer: " + message);
	}
}
