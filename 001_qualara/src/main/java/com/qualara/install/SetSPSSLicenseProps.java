/*
 * Wizard action that records license and customer settings in a properties file whose path is the
 * install location followed by prop_file. execute validates the file name and loads the file. It
 * then takes the three license flags in the order user, site, network, setting license.type and
 * license.server for each flag equal to true, and finally copies the customer name and company.
 * Every input must be non-blank even when its flag is not used; the first blank one sets an
 * INVALID_ status and returns before storing. Results are reported through getStatus.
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

public class SetSPSSLicenseProps extends AsynchronousWizardAction {

	/**
	 * Despite the constant-style name, this is per-instance state rebuilt on every execute from
	 * instLoc and prop_file.
	 */
	private String CONFIG_FILE;	
	private String instLoc;
	private String prop_file;
	private String status;
	private String prop_userlic;
	private String prop_sitelic;
	private String prop_netlic;
	private String prop_user;
	private String prop_company;
	private String prop_server;

	private static final String LICENSE_TYPE_CONFIGURATION = "license.type";
	private static final String LICENSE_SERVER_CONFIGURATION = "license.server";
	private static final String USER_NAME_CONFIGURATION = "customer.name";
	private static final String COMPANY_NAME_CONFIGURATION = "customer.company"; 
	private static final String USER_LICENSE_TYPE = "Named";
	private static final String SITE_LICENSE_TYPE = "Site";
	private static final String NETWORK_LICENSE_TYPE = "Concurrent";
	private static final String NON_NETWORK_SERVER = "no-net";  
    
	public void build(WizardBuilderSupport wbs) {
		super.build( wbs );
	}
    
	public void execute(WizardBeanEvent wbe){
		Properties props;
		String resolvedInstLoc = resolveString( instLoc );
		String configFile = resolveString( prop_file );
		
		if ( !verifyVariable( configFile) ) {
			status = "INVALID_PROPFILE";
			System.out.println( "Invalid property file name!" );
			return;
		}
		
		// Plain concatenation, so prop_file has to supply any separator: '/opt/app' plus
		// '/lic.properties' gives '/opt/app/lic.properties'.
		CONFIG_FILE = resolvedInstLoc + configFile;		
		//get the properties
		props = loadProps( CONFIG_FILE );
		if ( props == null ) {
			status = "PROPS_ERROR";
			return;
		}
		
		System.out.println( "Setting License properties" );
		
		// User license
		String thisprop = resolveString( prop_userlic );
		if ( !verifyVariable( thisprop ) ) {
			status = "INVALID_USERLIC";
			return;		
		} 
		// Later flags overwrite the keys set by earlier ones: with user and site both true,
		// license.type ends as Site and license.server as no-net.
		if ( thisprop.equalsIgnoreCase( "true" ) ) {
			props.setProperty( LICENSE_TYPE_CONFIGURATION, USER_LICENSE_TYPE );
			props.setProperty( LICENSE_SERVER_CONFIGURATION, NON_NETWORK_SERVER );
		}
		
		// Site license
		thisprop = resolveString( prop_sitelic );
		if ( !verifyVariable(thisprop) ) {
			status = "INVALID_SITELIC";
			return;
		} 
		if ( thisprop.equalsIgnoreCase( "true" ) ) {
			props.setProperty( LICENSE_TYPE_CONFIGURATION, SITE_LICENSE_TYPE );
			props.setProperty( LICENSE_SERVER_CONFIGURATION, NON_NETWORK_SERVER );
		}

		// Network license
		thisprop = resolveString( prop_netlic );
		if ( !verifyVariable(thisprop) ) {
			status = "INVALID_NETLIC";
			return;
		} 
		// A server name is required only when the network flag is true. By then the user and site
		// keys may already be set in memory, but an invalid server still returns before anything
		// is stored.
		if ( thisprop.equalsIgnoreCase( "true" ) ) {
			String servprop = resolveString( prop_server );
			if ( !verifyVariable(servprop) ) {
				status = "INVALID_SERVER";
				return;  
			}			
			props.setProperty( LICENSE_TYPE_CONFIGURATION, NETWORK_LICENSE_TYPE );
			props.setProperty( LICENSE_SERVER_CONFIGURATION, resolveString( servprop ) );
		}
		
		// Customer info
		thisprop = resolveString( prop_user );
		if ( !verifyVariable(thisprop) ) {
			status = "INVALID_USER";
			return;
		} 
		props.setProperty( USER_NAME_CONFIGURATION, resolveString( thisprop ) );
		
		thisprop = resolveString( prop_company );
		if ( !verifyVariable(thisprop) ) {
			status = "INVALID_COMPANY";
			return;
		} 		
		props.setProperty( COMPANY_NAME_CONFIGURATION, resolveString( thisprop ) );
        
		System.out.println( "Storing properties." );
		storeProps( CONFIG_FILE, props );
		status = "SUCCESS";
	}


	/**
	 * Creates a missing file first, so the result is null only on an I/O error.
	 */
	private Properties loadProps(String propFile) {
		Properties props = null;		
		File f = new File( propFile );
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
	 * Errors are printed only; this method leaves status unchanged, and execute sets SUCCESS after
	 * it returns.
	 */
	private void storeProps( String propFile, Properties p ) {
		File f = new File( propFile );
		try {
			if ( !f.exists() ) {
				f.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream( f );
			p.store( fos, "SetSPSSLicenseProps properties" );
			fos.close();
		} catch ( IOException ioe ) {
			System.out.println( "ERROR: Unable to store properties!" );
			ioe.printStackTrace();
		}
	}


	public String getInstLoc() {
		return instLoc;
	}
	
	public void setInstLoc(String instLoc) {
		this.instLoc = instLoc;
	}

	public String getProp_file() {
		return prop_file;
	}

	public void setProp_file(String prop_file) {
		this.prop_file = prop_file;
	}

	public String getStatus() {
		return status;
	}
	
	public String getProp_userlic() {
		return prop_userlic;
	}

	public void setProp_userlic( String prop_userlic ) {
		this.prop_userlic = prop_userlic;
	}
	
	public String getProp_sitelic() {
		return prop_sitelic;
	}

	public void setProp_sitelic( String prop_sitelic ) {
		this.prop_sitelic = prop_sitelic;
	}
	
	public String getProp_netlic() {
		return prop_netlic;
	}

	public void setProp_netlic( String prop_netlic ) {
		this.prop_netlic = prop_netlic;
	}
	
	public String getProp_user() {
		return prop_user;
	}

	public void setProp_user( String prop_user ) {
		this.prop_user = prop_user;
	}

	public String getProp_company() {
		return prop_company;
	}

	public void setProp_company( String prop_company ) {
		this.prop_company = prop_company;
	}
	
	public String getProp_server() {
		return prop_server;
	}

	public void setProp_server( String prop_server ) {
		this.prop_server = prop_server;
	} 
	
	/**
	 * Shared check for every input: false for empty or whitespace-only text, e.g. '  ' fails and
	 * 'false' passes, so each flag needs an explicit value.
	 */
	private boolean verifyVariable( String n ) {
		if ( n.trim().length() == 0 ) {
			return false;
		} else {
			return true;
		}
	}

}
