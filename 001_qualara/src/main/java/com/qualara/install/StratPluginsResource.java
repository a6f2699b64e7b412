/*
 * Holds the installer's English user-facing strings as a ListResourceBundle: each inner pair is a
 * key and its display text, and wizard code fetches a string by key through the standard
 * ResourceBundle lookup. Titles, progress messages, field labels, and error or warning texts for
 * the license, repository login and Warehouse Builder connection steps all live in one two-column
 * table. Entries are plain text apart from the $P(displayName) token in REGISTER_REQUEST, which is
 * kept literally here because this class performs no substitution of its own.
 */
package com.qualara.install;

import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle finds locale-specific variants by appending a locale suffix such as _de
 * to this class's full name; when none exists for the requested locale, lookups fall back to this
 * base table.
 */
public class StratPluginsResource extends ListResourceBundle {

    /**
     * Every row must be a two-element array with a String key first; the key is what callers pass
     * to getString, so renaming one breaks any lookup still using the old name, and that fails
     * with MissingResourceException at runtime rather than at compile time. All values are
     * Strings, so getString never meets a ClassCastException on these entries. Several long
     * messages are split with + between literals; the compiler joins constant strings, so each
     * stays a single value. Keys are case-sensitive, and distinct keys may share text, as
     * LABEL_LIB_NAME and LABEL_REMOTE_DB do.
     */
    static final Object[][] contents = { { "INSTALL_TITLE_SERVER", "Reports for IBM i Installation" },

            { "ERROR_INVALID_DIR", "Reports for IBM i install has detected spaces in the destination directory you have specified. "
                    + "Spaces are not permitted in the installation path, please choose a different directory for installation." },

            { "ERROR_INVALID_DIR_DESC", "Invalid Install Directory" },

            { "INFO_LAUNCH_SETUP", "Launching Package Manager, please wait..." },

            { "INFO_EXPAND_ARC", "Expanding Archive..." },

            { "INFO_CLEANING", "Cleaning up..." },

            { "REGISTER_REQUEST", "Setup installed $P(displayName) with a 30-day trial period.  When the trial period ends, you will need a license to run $P(displayName).  We recommend that you obtain a license as soon as possible.  To obtain a license now, check 'Launch License Authorization Wizard'." },

            { "LAUNCH_ACTIVATOR_REQ", "Launch 'License Authorization Wizard' now when I click the 'Next' button." },

            { "LAUNCH_BROWSER_REQ", "Register product online when I click the 'Next' button." },

            { "SPSS_REGISTER", "Reports for IBM i Product Registration" },

            { "INFO_LICWIZ", "License Authorization Wizard" },

            { "INFO_INITIALIZING", "Initializing..." },

            { "ERROR_PACKMAN_FAILURE",
                    "ERROR: Reports for IBM i Installer was unable to perform a vital configuration step. ShowCase package were not successfully deployed. " },
            
            { "ERROR_PES_LOGIN",
                "Reports for IBM i Installer was unable to connect to the Repository Server. The login information was incorrect." },

            { "ERROR_PES_LOGIN_BACK",
                "Click the Back button to re-enter your login information and try again." },
            
            { "ERROR_PES_LOGIN_CANCEL",
                "Click the Cancel button to exit the install." },

            { "ERROR_PACKMAN_FAILURE_DESC", "An error occurred." },

            { "INFO_CONFIG_ECLIPSE", "Configuring Eclipse Components..." },

            { "PRODUCT_NAME", "Reports for IBM i" },

            { "INFO_PES_LOGIN", "Please enter the administrator credentials for the Repository Server." },

            { "USER_LABEL", "User ID" },

            { "PASSWORD_LABEL", "Password" },

            { "INFO_PACKAGE_DEPLOY", "Configuring ShowCase packages..." },

            { "CONTACT_SUPPORT",
                    "Please contact Example Software Support." },

            { "LABEL_REMOTE_HOST", "System i server name" },

            { "LABEL_REMOTE_PORT", "ShowCase Server Port Number" },

            { "LABEL_LIB_NAME", "ShowCase Server Library" },

            { "LABEL_REMOTE_DB", "ShowCase Server Library" },

            { "LABEL_REMOTE_USER", "i5/OS User ID" },

            { "LABEL_REMOTE_PASS", "i5/OS Password" },

            { "INFO_WBUILDER",
                    "Reports for IBM i Installer must connect to your ShowCase Warehouse Builder "
                            +

                            "installation. Please provide the necessary connection information. " },

            { "INFO_WB_LIB",
                    "Reports for IBM i Installer must connect to your ShowCase Warehouse Builder "
                            +

                            "installation. Please provide the Warehouse Builder library name." },

            { "CLICK_BACK",
                    "Click the back button and correct the information provided." },

            { "ERROR_INVALIDDB", "ERROR: The Database Name field was left blank." },

            { "ERROR_INVALIDHOST",
                    "ERROR: The Remote iSeries Name field was left blank." },

            { "ERROR_INVALIDPORT",
                    "ERROR: The Port Number field was left blank, or does not contain an integer value." },

            { "ERROR_INVALIDUSER", "ERROR: The User Name field was left blank." },

            { "ERROR_INVALIDPASSWORD",
                    "ERROR: The Password field was left blank." },

            { "ERROR_INVALIDLIB",
                    "ERROR: The Warehouse Builder Library Name field was left blank." },

            { "ERROR_SRVPGM_MISSING",
                    "ERROR: Reports for IBM i Installer was unable to copy objects from the "
                            + "Warehouse Builder library to the Repository Server Library." },

            { "WARN_INVALID_INFO",
                    "WARNING: Reports for IBM i Installer detected that the Warehouse Builder "
                            + "information you provided may be incomplete or invalid." },

            { "WARN_WB_OPTION1",
                    "If you'd like to correct this information now, click the Back button." },

            { "WARN_WB_OPTION2",
                    "If you'd like to provide this information later, click the Next button.  "
                            + "You may complete the install and provide this information later by using the Repository Server Administrator." },

            { "INFO_SRVPGM_DEPLOY", "Updating service programs..." } };

    /**
     * ListResourceBundle reads this once, when it first builds its key map, rather than on every
     * lookup.
     */
    public Object[][] getContents() {

        return contents;

    }

}
