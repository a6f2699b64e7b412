/*
 * Provides English strings for the plugins installer. It covers titles, welcome lines and product
 * names for Event Builder and for a combined Interaction Builder/Risk Control Builder variant,
 * plus progress, licensing, repository login and blank-field messages. The static table is
 * returned from getContents, and ListResourceBundle builds its key lookup from it on first use.
 */
package com.qualara.install;

import java.util.ListResourceBundle;

public class PAPluginsResource extends ListResourceBundle
{
	/**
	 * Unsuffixed keys such as INSTALL_TITLE_SERVER and PRODUCT_NAME hold the Event Builder text.
	 * The _IB keys cover both Interaction Builder and Risk Control Builder, so unlike the patch
	 * bundle there are no _RCB keys here. REGISTER_REQUEST keeps two $P(displayName) tokens
	 * verbatim in its sentence. The trailing commas inside rows such as USER_LABEL still leave
	 * each pair at two elements. The last three keys report one blank field each: database name,
	 * user name and password.
	 */
	static final Object[][] contents = new Object[][]
	{
		{ "INSTALL_TITLE_SERVER",  			"SPSS Event Builder Plugins Installation" },
		{ "INSTALL_TITLE_SERVER_IB",			"SPSS Interaction Builder/Risk Control Builder Plugins Installation" },		
		{ "WELCOME_EB",					"Welcome to the InstallShield Wizard for Event Builder"},
		{ "WELCOME_IB", 					"Welcome to the InstallShield Wizard for Interaction Builder/Risk Control Builder"},
		{ "ERROR_INVALID_DIR",  			"SPSS install has detected spaces in the destination directory you have specified. Spaces are not permitted in the installation path, please choose a different directory for installation." },
		{ "ERROR_INVALID_DIR_DESC",  		"Invalid Install Directory" },
		{ "INFO_LAUNCH_SETUP",  			"Launching Package Manager, please wait..." },
		{ "INFO_EXPAND_ARC",  			"Expanding Archive..." },
		{ "INFO_CLEANING",  				"Cleaning up..." },
		{ "REGISTER_REQUEST", "Setup installed $P(displayName) with a 30-day trial period.  When the trial period ends, you will need a license to run $P(displayName).  We recommend that you obtain a license as soon as possible.  To obtain a license now, check 'Launch License Authorization Wizard'."},
   		{ "LAUNCH_ACTIVATOR_REQ", "Launch 'License Authorization Wizard' now when I click the 'Next' button."},
   		{ "LAUNCH_BROWSER_REQ", "Register product online when I click the 'Next' button."},
		{ "SPSS_REGISTER", "SPSS Product Registration" },  
   		{ "INFO_LICWIZ", "License Authorization Wizard" },  
		{ "INFO_INITIALIZING",  			"Initializing..." },
		{ "ERROR_PACKMAN_FAILURE", 			"ERROR: SPSS Plugins Installer was unable to perform a vital configuration step. ShowCase package were not successfully deployed. " },
		{ "ERROR_PES_LOGIN" , 				"SPSS Plugins Installer was unable to connect to the Predictive Enterprise Repository server. The login information was incorrect." },
		{ "ERROR_PES_LOGIN_BACK", 			"Click the Back button to re-enter your login information and try again." },
		{ "ERROR_PES_LOGIN_CANCEL", 			"Click the Cancel button to exit the install." },
		{ "ERROR_PACKMAN_FAILURE_DESC", 		"An error occurred." },
		{ "INFO_CONFIG_ECLIPSE",  			"Configuring Eclipse Components..." },
		{ "PRODUCT_NAME", 				"SPSS Event Builder Plugins" },
		{ "PRODUCT_NAME_IB",				"SPSS Interaction Builder/Risk Control Builder Plugins" },		
		{ "INFO_PES_LOGIN", 				"Please enter your Predictive Enterprise Services administrator user name and password.", }, 
		{ "USER_LABEL" , 				"User ID", },
		{ "PASSWORD_LABEL", 				"Password", },
		{ "INFO_PACKAGE_DEPLOY", 			"Configuring Predictive Applications packages..." },
		{ "CONTACT_SUPPORT",				"Please contact SPSS Support." },
		{ "CLICK_BACK", 					"Click the back button and correct the information provided." },
		{ "ERROR_INVALIDDB",              "ERROR: The Database Name field was left blank." },
		{ "ERROR_INVALIDUSER",            "ERROR: The User Name field was left blank." },
		{ "ERROR_INVALIDPASSWORD",        "ERROR: The Password field was left blank." }          
	};

	/**
	 * Hands back the shared static array, so every instance and every lookup of this bundle sees
	 * the same pairs.
	 */
	@Override
	public Object[][] getContents()
	{
		return contents;
	}

}
