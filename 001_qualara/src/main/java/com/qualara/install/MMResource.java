/*
 * Holds the default-language strings for the deployment installer: window titles, directory and
 * login errors, licensing prompts and progress messages. The wizard asks the ResourceBundle
 * machinery for a key. When a localized subclass such as the German bundle is chosen for the
 * locale, any key it lacks falls back to this table. getContents simply returns the static table.
 */
package com.qualara.install;

import java.util.ListResourceBundle;

/*
 * This is the resource bundle for Model Management
 */
public class MMResource extends ListResourceBundle {
   
	  
	  /**
	   * REGISTER_REQUEST holds $P(displayName) placeholders that are stored as written and must be
	   * kept in every translation. ERROR_ECLIPSE_FAILURE contains HTML line breaks and ends with a
	   * label and a trailing space, so any text appended to it follows the label directly.
	   * INSTALL_TITLE_SERVER and INSTALL_TITLE_WEBAPP carry the same text.
	   */
	  static final Object[][] contents = {
		{"INSTALL_TITLE_CLIENT", "PASW Deployment Manager Installation"},
		{"INSTALL_TITLE_SERVER", "PASW Collaboration and Deployment Services Installation"},
		{"INSTALL_TITLE_WEBAPP", "PASW Collaboration and Deployment Services Installation"},
		{"ERROR_INVALID_DIR", "SPSS install has detected spaces in the destination directory you "+
									"have specified. Spaces are not permitted in the installation "+
									"path, please choose a different directory for installation."},
		{"ERROR_INVALID_DIR_DESC", "Invalid Install Directory"}, 
 	    {"INFO_LAUNCH_SETUP", "Launching Setup Tool, please wait..."},
		{"INFO_EXPAND_ARC", "Expanding Archive..."},
		{"INFO_CLEANING", "Cleaning up..."},
		{"REGISTER_REQUEST", "Setup installed $P(displayName) with a 30-day trial period.  "+
							"When the trial period ends, you will need a license to run "+
							"$P(displayName).  We recommend that you obtain a license as "+
							"soon as possible.  To obtain a license now, "+
							"check 'Launch License Authorization Wizard'."},
 		{"LAUNCH_ACTIVATOR_REQ", "Launch 'License Authorization Wizard' now when I click "+
				"the 'Next' button."},
 		{"LAUNCH_BROWSER_REQ", "Register product online when I click the 'Next' button."},
 		{"SPSS_REGISTER", "SPSS Inc Product Registration"},
		{"INFO_LICWIZ", "License Authorization Wizard"},
		{"INFO_INITIALIZING", "Initializing..."},
		{"ERROR_ECLIPSE_FAILURE", "Enterprise Manager installation was unable to perform a vital "+
				"configuration step. Please contact SPSS support."+
				"<br><br> Error message: "},
		{"ERROR_ECLIPSE_FAILURE_DESC", "An error occurred."},
		{"INFO_CONFIG_ECLIPSE", "Configuring Eclipse Components..."},
		{"PRODUCT_NAME", "PASW Collaboration and Deployment Services"},
		{"PRODUCT_NAME_REP", "PASW Collaboration and Deployment Services"},
		{"INFO_PACKAGE_DEPLOY", "Configuring web packages, this may take several minutes..."},
		{"ERROR_PES_LOGIN", "The installer was unable to connect to the repository server. "+
			"The login information was incorrect."},
		{"ERROR_PES_LOGIN_BACK", "Click the Back button to re-enter your login information and try again."},
		{"ERROR_PES_LOGIN_CANCEL", "Click the Cancel button to exit the install."},
		{"CONTACT_SUPPORT", "Please contact SPSS Inc Support."},
		{"ERROR_PACKMAN_FAILURE", 
			"ERROR: PASW Collaboration and Deployment Services was unable to perform a "+
		"vital configuration step. Client applets were not successfully deployed. "},
		{"INFO_PES_LOGIN", "Please enter the administrator credentials for the repository server."},
		{"USER_LABEL", "User ID"},
		{"PASSWORD_LABEL", "Password"},
		{"INFO_REMOVE_ADR", "Removing old Add/Remove entries..."},
		{"INFO_ISERIES_CONT", "PASW Collaboration and Deployment Services Installation is not "+
				"yet complete. Please insert Disk 2 to finalize your installation."},
		{"ISERIES_CONT", "Please Insert Disk 2"}
	};
	/**
	 * Returns the content of the bundle.
	 *
	 * @return  the bundle content
	 * @see ResourceBundle
	 */
	public Object[][] getContents() {
		// Returns the table itself; ResourceBundle builds its lookup from it once, on first use.
		return contents;
	}
}
