/*
 * Default installer text for the Enterprise View driver setup, looked up by key: window titles, an
 * invalid-directory error, progress messages, registration prompts and product names.
 * ResourceBundle.getBundle reads it through getContents and falls back to it for any key that a
 * locale variant lacks.
 */
package com.qualara.install;

public class PevODBCResource extends java.util.ListResourceBundle {
	/**
	 * Each row is one key/value pair, and keys must be unique. The keys match those of the
	 * Japanese variant, so either bundle answers the same lookups. The bundle leaves
	 * $P(displayName) as literal text.
	 */
	static final Object[][] contents = { 
		{"INSTALL_TITLE_CLIENT",       "Enterprise View Driver Installation"},
		{"INSTALL_TITLE_SERVER",       "Enterprise View Driver Installation" },
		{"ERROR_INVALID_DIR",          "SPSS install has detected spaces in the destination directory you have specified. Spaces are not permitted in the installation path, please choose a different directory for installation."},
		{"ERROR_INVALID_DIR_DESC",     "Invalid Install Directory"},
		{"INFO_LAUNCH_SETUP",          "Launching Setup Tool, please wait..."},
		{"INFO_EXPAND_ARC",            "Expanding Archive..."},
		{"INFO_CLEANING",              "Cleaning up..."},

		/* Registration screen */
		{"REGISTER_REQUEST", "Setup installed $P(displayName) with a 30-day trial period.  When the trial period ends, you will need a license to run $P(displayName).  We recommend that you obtain a license as soon as possible.  To obtain a license now, check 'Launch License Authorization Wizard'."},

		{"LAUNCH_ACTIVATOR_REQ", "Launch 'License Authorization Wizard' now when I click the 'Next' button."},
		{"LAUNCH_BROWSER_REQ", "Register product online when I click the 'Next' button."},
		{"SPSS_REGISTER", "SPSS Product Registration"},
		{"INFO_LICWIZ", "License Authorization Wizard"},
		{"INFO_INITIALIZING", "Initializing..."},
		{ "ERROR_ECLIPSE_FAILURE" , "Enterprise Manager installation was unable to perform a vital configuration step. Please contact SPSS support.<br><br> Error message: " },
		{ "ERROR_ECLIPSE_FAILURE_DESC" , "An error occurred." },
		{ "INFO_CONFIG_ECLIPSE", "Configuring Eclipse Components..." },
		{ "PRODUCT_NAME","SPSS Predictive Enterprise Manager for Predictive Enterprise Repository"},
		{ "PRODUCT_NAME_REP","SPSS Predictive Enterprise Repository"}
	};
	/**
	 * Returns the static array itself, not a copy. ListResourceBundle reads it on the first lookup
	 * and caches the pairs.
	 */
	public Object[][] getContents() {
		return contents;
	}
}
