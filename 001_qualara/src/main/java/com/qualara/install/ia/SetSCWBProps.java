/*
 * Writes database connection settings into components/SCWB/scwb.properties under the install
 * directory. install resolves the platform and install location, then loads the existing
 * properties. On iSeries it validates and sets the library name (under the database key), the user
 * and the password. On any other platform it sets the host, database, user and password instead.
 * The first invalid value sets a specific status and returns before anything is written. Otherwise
 * the file is stored and the status is published through setStatus. The fields hold unresolved
 * $...$ references that the setters can replace before install runs.
 */
package com.qualara.install.ia;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * <code>SetSCWBProps.java</code>
 * Set the SCWB properties in scwb.properties
 */

public class SetSCWBProps extends CustomCodeAction {

	/**
	 * Keys under which the values are written in scwb.properties.
	 */
	final private static String HOST_CONFIGURATION = "scwb.warehousebuilder.host";
	final private static String DATABASE_CONFIGURATION = "scwb.warehousebuilder.database";
	final private static String USER_NAME_CONFIGURATION = "scwb.warehousebuilder.user.name";
	final private static String PASSWORD_CONFIGURATION = "scwb.warehousebuilder.password";
	
	
	/**
	 * Installer references; install resolves them with substitute each time it reads them.
	 */
	final private static String VARIABLE_PLATFORM = "$SCWB_PLATFORM$";
	final private static String VARIABLE_LIB_NAME = "$SCWB_PROP_LIBNAME$";
	final private static String VARIABLE_HOST = "$SCWB_PROP_HOST$";
	final private static String VARIABLE_DATABASE = "$SCWB_PROP_DB$";
	final private static String VARIABLE_USER_NAME = "$SCWB_PROP_USER$";
	final private static String VARIABLE_DB_PASS = "$SCWB_PROP_PASS$";
	/**
	 * Plain variable name that receives the status string, such as SUCCESS or INVALID_HOST.
	 */
	final private static String VARIABLE_STATUS = "SCWB_STATUS";
	
	/**
	 * Appended directly to the resolved install directory, so that directory should not end with a
	 * separator.
	 */
	final private static String CONFIG_FILE = "/components/SCWB/scwb.properties";
	
	private String platform = VARIABLE_PLATFORM;
	private String instLoc = "$USER_INSTALL_DIR$";
	/**
	 * Holds the last outcome; storeProps can also change it, and getStatus returns it.
	 */
	private String status;
	private String prop_libname = VARIABLE_LIB_NAME;
	private String prop_host = VARIABLE_HOST;
	private String prop_db = VARIABLE_DATABASE;
	private String prop_user = VARIABLE_USER_NAME;
	private String prop_pass = VARIABLE_DB_PASS;
	private String prop_conn_string;
	
	
	public void install(InstallerProxy ip) throws InstallException {
        
		String resolvedPlat = ip.substitute(this.platform);
		String resolvedInstLoc = ip.substitute(this.instLoc);
			
		// A null result means the file could not be created or read; the status becomes
		// PROPS_ERROR and nothing is written.
		Properties props = loadProps(resolvedInstLoc);
		
		if (props == null) {
			this.status = "PROPS_ERROR";
			setStatus(ip, this.status);
			return;
		}
		
		// The comparison ignores case, so "ISERIES" also matches; any other value, including an
		// empty one, takes the second branch.
		if (resolvedPlat.equalsIgnoreCase("iSeries")) {
			// iSeries
			System.out.println("Setting iSeries properties");
			// The library name must be 1 to 10 characters after trimming, e.g. "  QGPL  " passes
			// and an 11-character name fails.
			String thisprop = ip.substitute(this.prop_libname);
			if (!verifyLibName(thisprop)) {
				this.status = "INVALID_LIBRARY";
				System.out.println("Library name invalid!");
				setStatus(ip, this.status);
				return;
			}
			else {
				// The already-resolved value goes through substitute a second time before it is
				// stored.
				props.setProperty(DATABASE_CONFIGURATION, ip.substitute(thisprop));
			}
			
			thisprop = ip.substitute(this.prop_user);
			if (!verifyUser(thisprop)) {
				this.status = "INVALID_USER";
				setStatus(ip, this.status);
				return;
			}
			else {
				props.setProperty(USER_NAME_CONFIGURATION, ip.substitute(thisprop));
			}
			
			thisprop = ip.substitute(this.prop_pass);
			if (!verifyPass(thisprop)) {
				this.status = "INVALID_PASS";
				setStatus(ip, this.status);
				return;
			}
			else {
				props.setProperty(PASSWORD_CONFIGURATION, ip.substitute(thisprop));
			}
		}
		else {
			// All other platforms
			System.out.println("Setting Windows properties");
			// Host, database, user and password only need to be non-blank after trimming.
			String thisprop = ip.substitute(this.prop_host);
			if (!verifyHost(thisprop)) {
				this.status = "INVALID_HOST";
				setStatus(ip, this.status);
				System.out.println("Invalid host name!");
				return;
			}
			else {
				props.setProperty(HOST_CONFIGURATION, ip.substitute(thisprop));
			}

			
			thisprop = ip.substitute(this.prop_db);
			if (!verifyDB(thisprop)) {
				this.status = "INVALID_DB";
				setStatus(ip, this.status);
				return;
			}
			else {
				props.setProperty(DATABASE_CONFIGURATION, ip.substitute(thisprop));
			}
			
			thisprop = ip.substitute(this.prop_user);
			if (!verifyUser(thisprop)) {
				this.status = "INVALID_USER";
				setStatus(ip, this.status);
				return;
			}
			else {
				props.setProperty(USER_NAME_CONFIGURATION, ip.substitute(thisprop));
			}
			
			thisprop = ip.substitute(this.prop_pass);
			if (!verifyPass(thisprop)) {
				this.status = "INVALID_PASS";
				setStatus(ip, this.status);
				return;
			}
			else {
				props.setProperty(PASSWORD_CONFIGURATION, ip.substitute(thisprop));
			}

		}

		
		System.out.println("Storing properties.");
		// SUCCESS is set before storing so that a failure inside storeProps can replace it with
		// PROPS_ERROR. setStatus then publishes whichever value remains.
		this.status = "SUCCESS";
		storeProps(resolvedInstLoc, props);
		
		setStatus(ip, this.status);

	}

	public void uninstall(UninstallerProxy up) throws InstallException { }

	public String getInstallStatusMessage() {
	
			return " ";
	}

	public String getUninstallStatusMessage() {
				
		return " ";
	}
	
	/**
	 * Sets the status variable; install calls it on every exit path.
	 */
	public void setStatus(InstallerProxy ip, String status) {
		ip.setVariable(VARIABLE_STATUS, status);
	}

	/* Loads the current properties */
	
	private Properties loadProps(String path) {
			
		Properties props = null;
		
		// A missing file is created empty, so a first run loads an empty set and only the keys set
		// here are written.
		File f = new File(path + CONFIG_FILE);

		try {
			if (!f.exists())
				f.createNewFile();
			
			FileInputStream fis = new FileInputStream(f);
			props = new Properties();
			props.load(fis);
			fis.close();
			
			return props;
		}
		catch (IOException ioe) {
			System.out.println("ERROR: Unable to create properties object!");
			ioe.printStackTrace();

		}
		return null;
		
	}
	
	private void storeProps(String path, Properties p) {
		
		// Properties.store rewrites the whole file: the "SCWB properties" comment, a date comment,
		// then every entry.
		File f = new File(path + CONFIG_FILE);
		
		try {
			if (!f.exists())
				f.createNewFile();
			
			FileOutputStream fos = new FileOutputStream(f);
			p.store(fos,"SCWB properties");
			fos.close();
		}
		catch (IOException ioe) {
			System.out.println("ERROR: Unable to store properties!");
			ioe.printStackTrace();
			// This replaces the SUCCESS set by install, so the failure is what setStatus reports.
			this.status = "PROPS_ERROR";
		}
		
		return;
		
	}
	
	/** 
	 * @return the instLoc
	 */
	public String getInstLoc() {
		return instLoc;
	}

	/**
	 * @param instLoc the instLoc to set
	 */
	public void setInstLoc(String instLoc) {
		this.instLoc = instLoc;
	}
	/**
	 * @return the platform
	 */
	public String getPlatform() {
		return platform;
	}

	/**
	 * @param platform the platform to set
	 */
	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getStatus() {
		return this.status;
	}
	
	/**
	 * @return the prop_conn_string
	 */
	public String getProp_conn_string() {
		return this.prop_conn_string;
	}

	/**
	 * @param prop_conn_string the prop_conn_string to set
	 */
	public void setProp_conn_string(String prop_conn_string) {
		this.prop_conn_string = prop_conn_string;
	}

	/**
	 * @return the prop_db
	 */
	public String getProp_db() {
		return this.prop_db;
	}

	/**
	 * @param prop_db the prop_db to set
	 */
	public void setProp_db(String prop_db) {
		this.prop_db = prop_db;
	}

	/**
	 * @return the prop_host
	 */
	public String getProp_host() {
		return this.prop_host;
	}

	/**
	 * @param prop_host the prop_host to set
	 */
	public void setProp_host(String prop_host) {
		this.prop_host = prop_host;
	}

	/**
	 * @return the prop_libname
	 */
	public String getProp_libname() {
		return this.prop_libname;
	}

	/**
	 * @param prop_libname the prop_libname to set
	 */
	public void setProp_libname(String prop_libname) {
		this.prop_libname = prop_libname;
	}

	/**
	 * @return the prop_pass
	 */
	public String getProp_pass() {
		return this.prop_pass;
	}

	/**
	 * @param prop_pass the prop_pass to set
	 */
	public void setProp_pass(String prop_pass) {
		this.prop_pass = prop_pass;
	}

	/**
	 * @return the prop_user
	 */
	public String getProp_user() {
		return this.prop_user;
	}

	/**
	 * @param prop_user the prop_user to set
	 */
	public void setProp_user(String prop_user) {
		this.prop_user = prop_user;
	}


	
	/**
	 * A null argument would throw at trim(), so callers pass resolved strings.
	 */
	private boolean verifyLibName(String n) {
		
		if (n.trim().length() == 0)
			return false;
		else if (n.trim().length() > 10) {
			return false;
		}
		
		return true;
	}
	
	private boolean verifyHost(String n) {
		
		if (n.trim().length() == 0)
			return false;
		
		return true;
	}
	
	/**
	 * Accepts 1 to 5 trimmed characters that Integer.parseInt accepts, e.g. "8080" passes, while
	 * "80a" and "123456" fail.
	 */
	private boolean verifyPort(String n) {
		
		if (n.trim().length() == 0)
			return false;
		else if (n.trim().length() > 5) {
			return false;
		}
		
		try {
			Integer.parseInt(n.trim());
		}
		catch (NumberFormatException nfe) {
			return false;
		}
		
		return true;
	}
	
	private boolean verifyDB(String n) {
		
		if (n.trim().length() == 0)
			return false;
		
		return true;
	}
	
	/**
	 * Uses the same non-blank rule as verifyHost, verifyDB, verifyPass and verifyConn.
	 */
	private boolean verifyUser(String n) {
		
		if (n.trim().length() == 0)
			return false;
		
		return true;
	}
	
	private boolean verifyPass(String n) {
		
		if (n.trim().length() == 0)
			return false;
		
		return true;
	}
	
	private boolean verifyConn(String n) {
		
		if (n.trim().length() == 0)
			return false;
		
		return true;
	}
}
