/*
 * Wizard action that writes warehouse connection settings into components/SCWB/scwb.properties
 * under the install location. execute loads that file, then checks whether the resolved platform
 * is iSeries. On iSeries it validates and copies library name, user and password into the loaded
 * properties; on any other platform it does the same for host, database, user and password. Checks
 * run in a fixed order, and the first failing one sets status to an INVALID_ code and returns
 * before anything is written, so the file changes only when every field passes. Outcomes are
 * reported through getStatus rather than as exceptions.
 */
package com.qualara.install;

import com.installshield.wizard.AsynchronousWizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class SetSCWBProps extends AsynchronousWizardAction {

	
	//private bean properties
	private String platform;
	private String instLoc;
	/**
	 * Each normal exit from execute sets this: SUCCESS, PROPS_ERROR, or an INVALID_ code naming
	 * the first field that failed.
	 */
	private String status;
	private String prop_libname;
	private String prop_host;
	private String prop_db;
	private String prop_user;
	private String prop_pass;
	private String prop_conn_string;
	
	//configuration constants
	private static final String HOST_CONFIGURATION = "scwb.warehousebuilder.host";
	private static final String DATABASE_CONFIGURATION = "scwb.warehousebuilder.database";
	private static final String USER_NAME_CONFIGURATION = "scwb.warehousebuilder.user.name";
	private static final String PASSWORD_CONFIGURATION = "scwb.warehousebuilder.password";
	/**
	 * Joined to the resolved install location by plain string concatenation.
	 */
	private static final String CONFIG_FILE = "/components/SCWB/scwb.properties";
	
	public void build(WizardBuilderSupport wbs) {
		super.build( wbs );
	}
	
	public void execute(WizardBeanEvent wbe){
		Properties props;
		String resolvedPlat = resolveString( platform );
		String resolvedInstLoc = resolveString( instLoc );
		//get the properties
		props = loadProps( resolvedInstLoc );
		if ( props == null ) {
			status = "PROPS_ERROR";
			return;
		}
		// Any platform other than iSeries, compared ignoring case, takes the host-and-database
		// branch.
		if ( resolvedPlat.equalsIgnoreCase( "iSeries" ) ) {
			System.out.println( "Setting iSeries properties" );
			String thisprop = resolveString( prop_libname );
			if ( !verifyLibName(thisprop) ) {
				status = "INVALID_LIBRARY";
				System.out.println( "Library name invalid!" );
				return;
			}
			// The library name is stored under the database key; this branch sets no host key, so
			// any host already in the file is kept.
			props.setProperty( DATABASE_CONFIGURATION, resolveString( thisprop ) );
			thisprop = resolveString( prop_user );
			if ( !verifyUser(thisprop) ) {
				status = "INVALID_USER";
				return;
			}
			props.setProperty( USER_NAME_CONFIGURATION, resolveString( thisprop ) );
			thisprop = resolveString( prop_pass );
			if ( !verifyPass(thisprop) ) {
				status = "INVALID_PASS";
				return;
			}
			props.setProperty( PASSWORD_CONFIGURATION, resolveString( thisprop ) );
		} else {
			System.out.println( "Setting Windows properties" );
			String thisprop = resolveString( prop_host );
			if ( !verifyHost(thisprop) ) {
				status = "INVALID_HOST";
				System.out.println( "Invalid host name!" );
				return;
			}
			props.setProperty( HOST_CONFIGURATION, resolveString( thisprop ) );
			thisprop = resolveString( prop_db );
			if ( !verifyDB(thisprop) ) {
				status = "INVALID_DB";
				return;
			}
			props.setProperty( DATABASE_CONFIGURATION, resolveString( thisprop ) );
			thisprop = resolveString( prop_user );
			if ( !verifyUser(thisprop) ) {
				status = "INVALID_USER";
				return;
			}
			props.setProperty( USER_NAME_CONFIGURATION, resolveString( thisprop ) );
			thisprop = resolveString( prop_pass );
			if ( !verifyPass(thisprop) ) {
				status = "INVALID_PASS";
				return;
			}
			props.setProperty( PASSWORD_CONFIGURATION, resolveString( thisprop ) );
		}
		System.out.println( "Storing properties." );
		// SUCCESS is set first; storeProps replaces it with PROPS_ERROR if writing fails.
		status = "SUCCESS";
		storeProps( resolvedInstLoc, props );
	}

	/**
	 * A missing file is created empty first, so a fresh install loads as an empty set; null comes
	 * only from an I/O error.
	 */
	private Properties loadProps(String path) {
		Properties props = null;
		File f = new File( path + CONFIG_FILE );
		try {
			if ( !f.exists() ) {
				f.createNewFile();
			}
			FileInputStream fis = new FileInputStream( f );
			props = new Properties();
			props.load( fis );
			fis.close();
		} catch ( IOException ioe ) {
			System.out.println( "ERROR: Unable to create properties object!" );
			ioe.printStackTrace();
			return null;
		}
		return props;
	}
	
	/**
	 * Rewrites the whole file with the merged set, so keys loaded from it but not touched by
	 * execute are written back unchanged.
	 */
	private void storeProps( String path, Properties p ) {
		File f = new File( path + CONFIG_FILE );
		try {
			if ( !f.exists() ) {
				f.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream( f );
			p.store( fos, "SCWB properties" );
			fos.close();
		} catch ( IOException ioe ) {
			System.out.println( "ERROR: Unable to store properties!" );
			ioe.printStackTrace();
			status = "PROPS_ERROR";
		}
	}

	public String getInstLoc() {
		return instLoc;
	}

	public void setInstLoc(String instLoc) {
		this.instLoc = instLoc;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getStatus() {
		return status;
	}
	
	public String getProp_conn_string() {
		return prop_conn_string;
	}

	public void setProp_conn_string(String prop_conn_string) {
		this.prop_conn_string = prop_conn_string;
	}

	public String getProp_db() {
		return prop_db;
	}

	public void setProp_db(String prop_db) {
		this.prop_db = prop_db;
	}

	public String getProp_host() {
		return prop_host;
	}

	public void setProp_host(String prop_host) {
		this.prop_host = prop_host;
	}

	public String getProp_libname() {
		return prop_libname;
	}

	public void setProp_libname(String prop_libname) {
		this.prop_libname = prop_libname;
	}

	public String getProp_pass() {
		return prop_pass;
	}

	public void setProp_pass(String prop_pass) {
		this.prop_pass = prop_pass;
	}

	public String getProp_user() {
		return prop_user;
	}

	public void setProp_user(String prop_user) {
		this.prop_user = prop_user;
	}
	
	/**
	 * Accepts 1 to 10 characters after trimming: '  PAYLIB ' passes as 6, while 'ABCDEFGHIJK'
	 * fails as 11. The value stored by execute keeps its surrounding spaces.
	 */
	private boolean verifyLibName( String n ) {
		if ( n.trim().length() == 0 ) {
			return false;
		} else if ( n.trim().length() > 10 ) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * The host, database, user and password checks reject only empty or whitespace-only text, e.g.
	 * '   ' fails and ' db1' passes.
	 */
	private boolean verifyHost( String n ) {
		if ( n.trim().length() == 0 ) {
			return false;
		} else {
			return true;
		}
	}
	
	private boolean verifyPort( String n ) {
		if ( n.trim().length() == 0 ) {
			return false;
		} else if ( n.trim().length() > 5 ) {
			return false;
		} else {
			try {
				Integer.parseInt( n.trim() );
				return true;
			} catch ( NumberFormatException nfe ) {
				return false;
			}
		}
	}
	
	private boolean verifyDB( String n ) {
		if ( n.trim().length() == 0 ) {
			return false;
		} else {
			return true;
		}
	}
	
	private boolean verifyUser( String n ) {
		if ( n.trim().length() == 0 ) {
			return false;
		} else {
			return true;
		}
	}
	
	private boolean verifyPass( String n ) {
		if ( n.trim().length() == 0 ) {
			return false;
		} else {
			return true;
		}
	}
	
	private boolean verifyConn( String n ) {
		if ( n.trim().length() == 0 ) {
			return false;
		} else {
			return true;
		}
	}
}
