/*
 * Supplies fixed English installer text: window titles, progress messages, license prompts and
 * error texts with their dialog titles. Each string is keyed by a name that ListResourceBundle
 * lookups use.
 */
package com.qualara.install;

import java.util.ListResourceBundle;

public class ClemAdminResource extends ListResourceBundle {

	 /**
	  * Each row is a key followed by its text. A repeated key would make the later row win, and a
	  * null key or value makes the lookup throw NullPointerException. REGISTER_REQUEST keeps
	  * $P(displayName) verbatim, because this bundle substitutes nothing. ERROR_ECLIPSE_FAILURE
	  * carries HTML line breaks and ends with a space after its label.
	  */
	 static final Object[][] contents =
    {
    	{"INSTALL_TITLE_CLIENT" , "SPSS Predictive Enterprise Manager Installation" },
   		{"INSTALL_TITLE_SERVER" , "SPSS Clementine Administration Tool Installation" },
        {"ERROR_INVALID_DIR" , "SPSS install has detected spaces in the destination directory you have specified. Spaces are not permitted in the installation path, please choose a different directory for installation." },
        {"ERROR_INVALID_DIR_DESC" , "Invalid Install Directory" }, 
    	{"INFO_LAUNCH_SETUP" , "Launching Setup Tool, please wait..." },
    	{"INFO_EXPAND_ARC" , "Expanding Archive..." },
    	{"INFO_CLEANING" , "Cleaning up..." },
    	{"REGISTER_REQUEST" , "Setup installed $P(displayName) with a 30-day trial period.  When the trial period ends, you will need a license to run $P(displayName).  We recommend that you obtain a license as soon as possible.  To obtain a license now, check 'Launch License Authorization Wizard'." },
    	{"LAUNCH_ACTIVATOR_REQ" , "Launch 'License Authorization Wizard' now when I click the 'Next' button." },
    	{"LAUNCH_BROWSER_REQ" , "Register product online when I click the 'Next' button." },
    	{"SPSS_REGISTER" , "SPSS Product Registration" },
    	{"INFO_LICWIZ" , "License Authorization Wizard" },
    	{"INFO_INITIALIZING" , "Initializing..." },
    	{"ERROR_ECLIPSE_FAILURE" , "Enterprise Manager installation was unable to perform a vital configuration step. Please contact SPSS support.<br><br> Error message: " },
    	{"ERROR_ECLIPSE_FAILURE_DESC" , "An error occurred." },
    	{"INFO_CONFIG_ECLIPSE" , "Configuring Eclipse Components..." },
    	{"PRODUCT_NAME" , "SPSS Predictive Enterprise Manager for Clementine Administration"},
    	{"INFO_REMOVE_ADR" , "Removing old Add/Remove entries..." }
    	
    };
    /**
     * Returns the shared static array itself rather than a copy, so a caller that changes a row
     * changes it for every later read.
     */
    public Object[][] getContents() { return contents; }
}
