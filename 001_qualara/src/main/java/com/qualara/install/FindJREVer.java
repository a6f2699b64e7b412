package com.qualara.install;

import com.installshield.wizard.AsynchronousWizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * Decides whether the bundled JRE should replace the installed one, reading jvm.version from the
 * install's jre properties.
 */
public class FindJREVer extends AsynchronousWizardAction {

	private static String PROP_FILE = "/jre/jvm.properties";
	private static String PROP_KEY = "jvm.version";
	private String installLocation;
	private String javaVersion;
	private String upgrade;
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.installshield.wizard.AsynchronousWizardAction#build(com.installshield.wizard.WizardBuilderSupport)
	 */
	public void build(WizardBuilderSupport wbs) {
		super.build(wbs);

	}


	public void execute(WizardBeanEvent wbe) {
		
		// default to allow upgrade
		upgrade = "TRUE";
		
		String resolvedInstLoc = resolveString (installLocation);
		String resolvedJavaVer = resolveString (javaVersion);
		
		try {
			File f = new File (resolvedInstLoc + PROP_FILE);
			if (!f.exists() || !f.canRead()) {
				System.out.println("Couldn't read from " + f.toString());
			}
			else {
				// The stream is never closed.
				FileInputStream fis = new FileInputStream (f);
				Properties props = new Properties();
				props.load (fis);
	
				String existing_version = props.getProperty(PROP_KEY);
				
				// A missing jvm.version key gives null and a NullPointerException, which neither
				// catch handles.
				upgrade = compareVersions (resolvedJavaVer, existing_version);
				
				System.out.println("upgrade is: " + upgrade);
			}
		}
		catch (FileNotFoundException fnfe) {
			System.out.println("ERROR: " + PROP_FILE + " not found!");
		}
		catch (IOException ioe) {
			System.out.println("ERROR: could not load properties file!");
		}
	}
	
	/**
	 * Compare the version of Java that is being delivered with the version 
	 * currently installed
	 * @param delVer String containing the version of java being delivered 
	 * 
	 * @param extVer String containing existing Java version
	 * 
	 * @return TRUE if we should execute the upgrade, FALSE if currently
	 *  installed version is higher
	 */
	private String compareVersions (String delVer, String extVer) {
		int del_Major, del_Minor, del_Slip, del_Patch;
		int ext_Major, ext_Minor, ext_Slip, ext_Patch;
		
		System.out.println("");
		System.out.println("Comparing " + delVer + " to " + extVer);
		
		del_Major = Integer.parseInt (delVer.substring (0,1));
		ext_Major = Integer.parseInt (extVer.substring (0,1));
		
		if (ext_Major > del_Major)
			return "FALSE";
		else if (ext_Major < del_Major)
			return "TRUE";
		
		del_Minor = Integer.parseInt (delVer.substring (2,3));
		ext_Minor = Integer.parseInt (extVer.substring (2,3));
		
		if (ext_Minor > del_Minor)
			return "FALSE";
		else if (ext_Minor < del_Minor)
			return "TRUE";
		
		del_Slip = Integer.parseInt (delVer.substring (4,5));
		ext_Slip = Integer.parseInt (extVer.substring (4,5));
		
		if (ext_Slip > del_Slip)
			return "FALSE";
		else if (ext_Slip < del_Slip)
			return "TRUE";
		
		// Everything from offset 6 is the patch, so "1.4.2_05" parses "05" as 5.
		del_Patch = delVer.length() > 6 ? Integer.parseInt (delVer.substring (6)) : 0;
		ext_Patch = extVer.length() > 6 ? Integer.parseInt (extVer.substring (6)) : 0;
		
		if (ext_Patch > del_Patch)
			return "FALSE";
		else if (ext_Patch < del_Patch)
			return "TRUE";
		
		// if we've made it here, all versions are the same, allow the upgrade
		return "TRUE";
	}
	/**
	 * @return Returns the installLocation.
	 */
	public String getInstallLocation() {
		return installLocation;
	}
	/**
	 * @param installLocation The installLocation to set.
	 */
	public void setInstallLocation(String installLocation) {
		this.installLocation = installLocation;
	}
	/**
	 * @return Returns the upgrade.
	 */
	public String getUpgrade() {
		return upgrade;
	}
	/**
	 * @return Returns the javaVersion.
	 */
	public String getJavaVersion() {
		return javaVersion;
	}
	/**
	 * @param javaVersion The javaVersion to set.
	 */
	public void setJavaVersion(String javaVersion) {
		this.javaVersion = javaVersion;
	}
}
