/*
 * Supplies a fixed table of English user-interface strings for the license and registration
 * screens of an installer. Callers look them up by key through the standard ResourceBundle
 * mechanism.
 */
package com.qualara.install;

import java.util.ListResourceBundle;

/**
 * As a ListResourceBundle it is found by its class name through ResourceBundle.getBundle. A
 * locale-specific variant would be a class with the locale suffix appended to this name.
 */
public class SPSSLicenseResource extends ListResourceBundle {
    /**
     * Each row is a {key, value} pair. Values keep $P(displayName) tokens as literal text, and the
     * bundle returns them unchanged, so any substitution is up to the caller. Parts joined with +
     * are constant strings and are merged at compile time. A null key or value in any row makes
     * ListResourceBundle throw NullPointerException when it builds its lookup table. A key absent
     * from the table makes getString throw MissingResourceException unless a parent bundle has it.
     */
    static final Object[][] contents = {
	  { "REGISTER_REQUEST","Setup installed $P(displayName) with a 30-day trial period.  When the trial period ends, you will need a license to run $P(displayName).  We recommend that you obtain a license as soon as possible.  To obtain a license now, check 'Launch License Authorization Wizard'." },

	  { "LAUNCH_ACTIVATOR_REQ","Launch 'License Authorization Wizard' now when I click the 'Next' button." },
	  { "LAUNCH_BROWSER_REQ","Register product online when I click the 'Next' button." },
	  { "SPSS_REGISTER","SPSS Product Registration" },
	  { "LICENSE_WIZARD_NAME","License Authorization Wizard"},
	  { "SPSS_COMMUTER_NAME","$P(displayName) Commuter License"},
	  { "INFO_INITIALIZING","Initializing..."},
	  { "SINGLE_USER_TEXT","Single user license"},
	  { "SINGLE_USER_MSG","(I purchased a single copy of the product.)"},
	  { "SITE_LICENSE_TEXT","Site license"},
	  { "SITE_LICENSE_MSG","(My organization purchased the product and my administrator gave me a code.)"},
	  { "NETWORK_LICENSE_TEXT","Network license"},
	  { "NETWORK_LICENSE_MSG","(My organization purchased the product and my"+
				  " administrator gave me a computer name or IP address.)"},
	  { "LICENSE_AGREEMENT_TITLE","License Agreement"},
	  { "CUSTOMER_INFO_TITLE","Customer Information" },
	  { "CUSTOMER_INFO_MSG","Please enter your information." },
	  { "USER_NAME","User Name:"},
	  { "ORGANIZATION","Organization:"},
	  { "SERIAL_NUMBER","Serial Number:"},
	  { "LICENSE_MGR_TITLE","License Manager"},
	  { "LICENSE_MGR_MSG","You have selected to run $P(displayName) using licenses"+
				  " from a license manager. Please enter the name or IP address of the"+
				  " server running the License Manager below."},
	  { "LICENSE_MGR_PROMPT","License Manager name or Server IP Address:"},
	  { "LICENSE_MGR_NOTE","Note: If you do not already have this information,"+
				  " your system administrator or site coordinator should be able to provide this information."},
	  { "SET_BUTTON_TEXT","Set"},
	  { "SPSS_LICENSE_WELCOME_MSG","The InstallShield(R) Wizard will install $P(displayName) on your computer."+
				  " Please select the type of license you will be using with this product."+
				  " Then click Next to continue."},
	  { "SPSS_LICENSE_WARNING_MSG","WARNING: This program is protected by copyright law"+
				  " and international treaties."},
	  { "ISMP_MAIN_TITLE","Welcome to the InstallShield Wizard for $P(displayName)"},
	  { "FINISH_DIALOG_TITLE","License and Register $P(displayName)."},
	  { "FINISH_DIALOG_MSG","InstallShield Wizard has finished installing $P(displayName)."},
	  { "FINISH_REGISTER_OPTION","Register with registration.example"},
	  { "FINISH_LICENSE_OPTION","Start the license authorization process"},
	  { "FINISH_LICENSE_MSG","You need the authorization code that was included with your software to get a license."},
	  { "FINISH_TEMPORARY_OPTION","Enable a temporary trial period"},
	  { "FINISH_TEMPORARY_MSG","When the trial period is over you will not be able to run the software."+
				  " Please get a license as soon as possible."},
	  { "FINISH_HELP_DESC","Where is my authorization code"},
	  { "FINISH_HELP_BUTTON","?"},
	  { "FINISH_DO_NOT_LICENSE","Do not license any products at this time"},
	  { "FINISH_DO_NOT_LICENSE_MSG","Any products that have been installed and require a license will not function until you obtain a suitable license using the License Authorisation Wizard from the start menu."},
    };

    /**
     * Called by ListResourceBundle when it first needs a key. It returns the shared static array
     * itself, not a copy.
     */
    public Object[][] getContents() {
	return contents;
    }
}
