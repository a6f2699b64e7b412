/*
 * Provides English strings for the patch installers of three products. Titles, welcome lines and
 * product names each come as a plain key plus _IB and _RCB variants, alongside shared progress,
 * error and version-check messages. getContents exposes the static table to ListResourceBundle,
 * which resolves keys from it.
 */
package com.qualara.install;

import java.util.ListResourceBundle;

public class PAPatchResource extends ListResourceBundle
{
	/**
	 * Keys are matched case-sensitively, so ERROR_PATCh_FAILURE_DESC must be requested with
	 * exactly that mix of cases. Unsuffixed keys such as PRODUCT_NAME and INSTALL_TITLE_SERVER
	 * carry the Event Builder text.
	 */
	static final Object[][] contents = new Object[][]
	{
		{ "INSTALL_TITLE_SERVER",  			"SPSS Event Builder Patch Installation" },
		{ "INSTALL_TITLE_SERVER_IB",  		"SPSS Interaction Builder Patch Installation" },		
		{ "INSTALL_TITLE_SERVER_RCB",  		"SPSS Risk Control Builder Patch Installation" },
		{ "WELCOME_EB",					"Welcome to the InstallShield Wizard for Event Builder"},
		{ "WELCOME_IB",					"Welcome to the InstallShield Wizard for Interaction Builder"},
		{ "WELCOME_RCB",					"Welcome to the InstallShield Wizard for Risk Control Builder"},
		{ "ERROR_INVALID_DIR",  			"SPSS install has detected spaces in the destination directory you have specified. Spaces are not permitted in the installation path, please choose a different directory for installation." },
		{ "ERROR_INVALID_DIR_DESC",  		"Invalid Install Directory" },
		{ "INFO_EXPAND_ARC",  			"Expanding Archive..." },
		{ "INFO_CLEANING",  				"Cleaning up..." },
		{ "INFO_INITIALIZING",  			"Initializing..." },
		{ "ERROR_PATCH_FAILURE", 			"ERROR: SPSS Patch Installer was unable to perform a vital configuration step. " },
		{ "ERROR_PATCh_FAILURE_DESC", 		"An error occurred." },
		{ "PRODUCT_NAME", 				"SPSS Event Builder" },
		{ "PRODUCT_NAME_IB",				"SPSS Interaction Builder" },
		{ "PRODUCT_NAME_RCB",				"SPSS Risk Control Builder" },
		{ "CONTACT_SUPPORT",				"Please contact SPSS Support." },
		{ "CLICK_BACK",					"Click the back button and correct the information provided." },
		{ "ERROR_VERSION",				"SPSS Patch Installer has detected that your Predictive Applications installation is newer than the version delivered in the patch. Select Back to choose a different install directory, or Cancel to exit. "},
		{ "INFO_CONFIG",					"Configuring..."},
		{ "INFO_PATCH_VERSION", 			"SPSS Patch" }
	};

	/**
	 * Returns contents directly; no copy is made.
	 */
	@Override
	public Object[][] getContents()
	{
		return contents;
	}

}
