package com.qualara.install.ia;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * UpdatePropertyFile.java
 * 
 * Updates a property in a property file
 * 
 */
public class UpdatePropertyFile extends CustomCodeAction {

	/* InstallAnywhere variables */
	public static final String VAR_PROPFILE = "$VAR_UPF_FILE$"; // Full path to the properties file
	/**
	 * Sets one property to one value. Other entries are kept, but the file is rewritten by
	 * Properties.store.
	 */
	public static final String VAR_PROP = "$VAR_UPF_PROP$"; // The name of the property
	public static final String VAR_VALUE = "$VAR_UPF_VALUE$"; // The value we'd like to set
	public static final String VAR_STATUS = "VAR_UPF_STATUS"; 

	private String propFile;
	private String property;
	private String value;

	public void install(InstallerProxy ip) {

		// Initialize and gather our variables
		propFile = ip.substitute(VAR_PROPFILE).trim();
		property = ip.substitute(VAR_PROP).trim();
		// The value is trimmed before the quotes are removed, so spaces inside the quotes survive:
		// "  \" a \"  " becomes " a ".
		value = ip.substitute(VAR_VALUE).trim();
		value = removeDoubleQuote(value);

		info("Loading properties file.");
		Properties props = loadProperties(propFile);

		if (props == null) {
			ip.setVariable(VAR_STATUS, ip.getValue("ERRORS"));
			return;
		}

		// Any existing value for this key is replaced.
		props.setProperty(property, value);

		if (!storeProperties(propFile, props)) {
			ip.setVariable(VAR_STATUS, ip.getValue("ERRORS"));
			return;
		}
		
		ip.setVariable(VAR_STATUS, ip.getValue("SUCCESS"));
	}

	public void uninstall(UninstallerProxy uip) {
	}

	/**
	 * Opens a properties file, creating it if it does not exist, and loads it
	 * @param f The full path to the properties file 
	 * 		  including filename and extension
	 * @return A Properties object containing the loaded properties, or null on error
	 */
	protected Properties loadProperties(String f) {

		// createNewFile does nothing when the file already exists, so an existing file is loaded
		// as it is. Only a failed creation returns null.
		Properties properties = new Properties();
		File file = new File(f);	

		try {
			if (file.exists() && !file.isFile())
				;
			
			file.createNewFile();
		} catch (IOException ioe) {
			error("Properies file does not exist and could not be created!");
			return null;
		}
		
		try {
			FileInputStream fis = new FileInputStream(file);
			properties.load(fis);
			fis.close();
		} catch (IOException ioe) {
			error("Error loading properties!");
			return null;
		}

		return properties;
	}
	
	protected boolean storeProperties(String f, Properties p) {

		File file = new File(f);	

		try {
			if (file.exists() && !file.canWrite())
				;
			
			file.createNewFile();
		} catch (IOException ioe) {
			error("Properies file does not exist and could not be written to!");
			return false;
		}
		
		try {
			FileOutputStream fos = new FileOutputStream(file);
			// store escapes special characters and writes a header and a date comment. Comments
			// and key order from the original file are lost.
			p.store(fos, "Properties");
			fos.close();
		} catch (IOException ioe) {
			error("Error storing properties!");
			return false;
		}

		return true;
	}

	public String getInstallStatusMessage() {
		return null;
	}

	public String getUninstallStatusMessage() {
		return null;
	}

	protected void info(String message) {
		System.out.println("INFO: UpdatePropertyFile: " + message);
	}

	protected void error(String message) {
		System.out.println("ERROR: UpdatePropertyFile: " + message);
	}

	/**
	 * Remove the surrounding double quote characters from a String
	 * @param consoleInputStr  the String
	 * @return the String without double quotes around it
	 */
	private String removeDoubleQuote(String consoleInputStr) {
		String resultStr = consoleInputStr;
		if(consoleInputStr.length() > 1 && consoleInputStr.startsWith("\"") && consoleInputStr.endsWith("\"")) {
			resultStr = consoleInputStr.substring(1, consoleInputStr.length() -1);
		}
		
		return resultStr;
	}
}
