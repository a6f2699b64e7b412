/*
 * Supplies the default installer text for the remote process server setup as key/value rows of a
 * ListResourceBundle, each row pairing a string key such as ERROR_INVALIDPORT with the message
 * shown for it. ResourceBundle.getBundle picks this class when no locale-specific sibling matches.
 * It is also the parent that the German and French classes fall back to for any key they lack.
 * Callers read text through getString or getObject on the bundle. The table is read once, when the
 * first key is requested, and is then kept in the bundle's own map, so the keys, not the row
 * order, tie each text to an installer screen.
 */
package com.qualara.install;

import java.util.ListResourceBundle;

/**
 * Base bundle of the family com.qualara.install.RPSResource; having no locale suffix, it is the
 * last candidate in the locale search and the root parent of the _de and _fr classes.
 */
public class RPSResource extends ListResourceBundle {
	
	/**
	 * Each inner array holds exactly two items, a String key then its value; a null key or value
	 * makes the first lookup fail with a NullPointerException. Some keys, such as CLICK_BACK and
	 * ERROR_INVALIDUSER, occur twice, and the bundle keeps the later row, so both copies must be
	 * edited together for a wording change to show.
	 */
	static final Object[][] contents = new Object[][] {
			
		{ "INSTALL_TITLE_SERVER", "SPSS Remote Process Server Installation" },
		{ "ERROR_INVALID_DIR", "SPSS install has detected spaces in the destination directory you have specified. Spaces are not permitted in the installation path, please choose a different directory for installation."},
		{ "ERROR_INVALID_DIR_DESC", "Invalid Install Directory"},
		{ "INFO_CONFIGURING", "Configuring application..." },
		{ "INFO_LAUNCH_SETUP", "Launching Package Manager, please wait..." },
		{ "INFO_EXPAND_ARC", "Expanding Archive..." },
		{ "INFO_CLEANING", "Cleaning up..." },
		{
				"REGISTER_REQUEST",
				"Setup installed $P(displayName) with a 30-day trial period.  When the trial period ends, you will need a license to run $P(displayName).  We recommend that you obtain a license as soon as possible.  To obtain a license now, check 'Launch License Authorization Wizard'." },
		{ "LAUNCH_ACTIVATOR_REQ",
				"Launch 'License Authorization Wizard' now when I click the 'Next' button." },
		{ "LAUNCH_BROWSER_REQ", "Register product online when I click the 'Next' button." },
		{ "SPSS_REGISTER", "SPSS Product Registration" },
		{ "INFO_LICWIZ", "License Authorization Wizard" },
		{ "INFO_INITIALIZING", "Initializing..." },
		{ "ERROR_PACKMAN_FAILURE", 
			"ERROR: SPSS Adapter Installer was unable to perform a vital configuration step. " +
			"ShowCase package were not successfully deployed. " },
		{ "ERROR_PES_LOGIN", "SPSS Adapter Installer was unable to connect to the " +
			"Predictive Enterprise Repository server. The login information was incorrect." },
		{ "ERROR_PES_LOGIN_BACK", "Click the Back button to re-enter your login " +
			"information and try again." },
		{ "ERROR_PES_LOGIN_CANCEL", "Click the Cancel button to exit the install." },		
		{ "ERROR_PACKMAN_FAILURE_DESC", "An error occurred." },
		{ "INFO_CONFIG_ECLIPSE", "Configuring Eclipse Components..." },
		{ "PRODUCT_NAME", "SPSS Remote Process Server" },
		{ "INFO_PES_LOGIN", "Please enter your Predictive Enterprise Services " +
				"administrator user name and password."},
		{ "USER_LABEL",  "User ID" },
		{ "PASSWORD_LABEL", "Password"},
		{ "INFO_PACKAGE_DEPLOY", "Configuring Predictive Applications packages..."},
		{ "CONTACT_SUPPORT", "Please contact SPSS Support."},
		{ "CLICK_BACK", "Click the back button and correct the information provided."},
		{ "ERROR_INVALIDDB", "ERROR: The Database Name field was left blank."},
		{ "ERROR_INVALIDUSER", "ERROR: The User Name field was left blank."},
		{ "ERROR_INVALIDPASSWORD", "ERROR: The Password field was left blank."},
		{ "PESDB_TYPE", "Remote Process Server needs to be able to connect to your " +
				"PES database. Please specify the database type."},
		{ "CHOICE_SQLSERVER", "SQL Server"},
		{ "CHOICE_ORACLE", "Oracle"},
		{ "CHOICE_WINDB2", "DB2 non-iSeries"},
		{ "CHOICE_I5DB2", "DB2 iSeries"},
		{ "PESDB_CONN", "Remote Process Server needs to be able to connect to your " +
				"PES database. Please provide connection information."},
		{ "PROMPT_PESDB_HOST", "Database Host"},
		{ "PROMPT_PESDB_NAME", "Database Name"},
		{ "PROMPT_PESDB_USER", "User Name"},
		{ "PROMPT_PESDB_PASSWORD", "Password"},
		{ "SPSS_CLUSTERING", "Remote Process Server support SPSS clustering. Would you " +
				"like to configure this support now? "},
		{ "CLUSTERING_APPROVE", "Yes, I'm ready to configure clustering."},
		{ "CLUSTERING_DISAPPROVE", "No, skip this step."},
		{ "PES_CONN", "SPSS Cluster support requires access to an active PES instance. " +
				"Please provide connection information"},
		{ "PROMPT_PES_HOST", "PES Host"},
		{ "PROMPT_PES_PORT", "PES Port Number"},
		{ "PROMPT_PES_USER", "PES User Name"},
		{ "PROMPT_PES_PASS", "PES Password"},
		{ "PROMPT_PES_SSL", "Connect using SSL"},
		{ "RPS_INFO", "Please provide a name and port number for the new Remote " +
				"Process Server instance."},
		{ "RPS_INSTANCE", "Remote Server Instance Name"},
		{ "RPS_PORT", "Remote Server Port Number"},
		{ "RPS_SSL", "Connect using SSL"},
		{ "ERROR_INVALIDDB", "ERROR: The Database Name field was left blank."},
		{ "ERROR_INVALIDHOST", "ERROR: The Remote Host Name field was left blank."},
		{ "ERROR_INVALIDPORT", "ERROR: The Port Number field was left blank, or does not contain an integer value."},
		{ "ERROR_PORT_RANGE", "ERROR: The Port Number specified was invalid. Please enter a port number between 0 - 65535."},
		{ "ERROR_INVALIDUSER", "ERROR: The User Name field was left blank."},
		{ "ERROR_INVALIDPASSWORD", "ERROR: The Password field was left blank."},
		{ "ERROR_INVALIDRPSNAME", "ERROR: The Remote Server instance field was left blank"},
		{ "LABEL_YES", "Yes" },
		{ "LABEL_NO" , "No" },
		{ "CLICK_BACK", "Click the back button and correct the information provided."}	
		
	};

	/**
	 * Called by ListResourceBundle itself, not by installer code, when the bundle first needs its
	 * key map.
	 */
	@Override
	public Object[][] getContents() {
		// Hands back the shared static array itself rather than a copy. After the first lookup the
		// bundle answers from its own map, so changing these rows at run time does not alter an
		// already loaded bundle.
		return contents;
	}
	
}
