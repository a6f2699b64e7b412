/*
 * English-language resource bundle for an installer and patch tool. It serves a fixed table of
 * message keys and texts, many of them HTML fragments, through the ListResourceBundle contract. A
 * second path can read extra key/value pairs from a properties file in the user's home directory:
 * the constructor fixes the file path, initIStream opens it, readProperties loads its pairs into
 * two parallel lists, and getObjectArray turns those lists into a key/value table. These steps
 * must run in that order. The file-loaded pairs never reach getContents, which always returns the
 * built-in table.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * As a ListResourceBundle subclass, lookups such as getString go through the table from
 * getContents, and ResourceBundle.getBundle finds this class for an English locale by the _en
 * suffix on its base name.
 */
public class AnzResource_en extends java.util.ListResourceBundle
{
    /**
     * Joined directly onto the user.home value, so the separator is always a backslash whatever
     * the platform's File.separator is.
     */
    private static String filename = "\\install.properties";
    /**
     * Full path of the optional properties file, set once in the constructor and read by
     * initIStream.
     */
    private String resFile;
    /**
     * Keys read by readProperties, in the order the Properties enumeration returned them. Index i
     * here pairs with index i of valueList, because both lists grow only together in the same
     * loop.
     */
    private Vector keyList = new Vector();
    /**
     * Values that pair by index with keyList. Both lists start empty and only grow, so each call
     * to readProperties appends its pairs after any earlier ones.
     */
    private Vector valueList = new Vector();
    /**
     * Stream opened by initIStream and consumed by readProperties. It stays null until initIStream
     * succeeds.
     */
    private FileInputStream fis;

    /**
     * Only builds the path; it does not touch the file, so creating the bundle works even when the
     * file is absent.
     */
    public AnzResource_en(){Properties userProps = System.getProperties();
        // If user.home is not set, getProperty returns null and the concatenation below yields the
        // literal text "null" in front of the file name.
        String userhome = userProps.getProperty("user.home");
        // For example, a user.home of H gives the path H\install.properties.
        resFile = userhome+filename;
    }
    /**
     * Resource file
     * Konstanten fuer den standard locale und Initialiesierung
     */

    /* String Konstanten für Default Locale Label[0], Label[1], ...*/
    static final Object[][] contents = new Object[][]
    {
        {"Signon_cancel","Signon to remote machine was cancelled by the user. Analyzer Server installation requires access to a remote iSeries machine. Please restart Setup and complete connection information."},
        {"Signon_cancel_desc","Signon incomplete."},
        {"Port_in_use", "The port you entered is in use by another service. Please enter an available port."},
        {"Port_in_use_desc", "Port in use."},
        {"JDK_missing", "Analyzer install has detected that JDK 1.4 is either not installed on the target system or is in an error state.  Please install JDK 1.4 and run setup again."},
        {"JDK_missing_patch", "Analyzer Patch has detected that JDK 1.4 is either not installed on the target system or is in an error state.  Please install JDK 1.4 and run setup again."},
        {"JDK_missing_desc", "JDK not installed."},
        {"HostServers_missing", "Analyzer install has detected that HostServers is either not installed on the target system or is in an error state.  Please install HostServers and run setup again."},
        {"HostServers_missing_patch", "Analyzer Patch has detected that HostServers is either not installed on the target system or is in an error state.  Please install HostServers and run setup again."},
        {"HostServers_missing_desc", "HostServers not installed."},
        {"SetVersion_error", "Analyzer install experienced an internal error while setting environmental variables. Please contact SPSS Support."},
        {"SetVersion_error_patch", "Analyzer Patch experienced an internal error while setting environmental variables. Please contact SPSS Support."},
        {"SetVersion_error_desc", "Versions not set."},
        {"QShell_missing", "Analyzer install has detected that the QShell is either not installed on the target system or is in an error state.  Please install QShell and run setup again."},
        {"QShell_missing_patch", "Analyzer Patch has detected that the QShell is either not installed on the target system or is in an error state.  Please install QShell and run setup again."},
        {"QShell_missing_desc", "QShell not installed."},
        {"Toolbox_missing", "Analyzer install has detected that the iSeries Toolbox for Java is either not installed on the target system or is in an error state.  Please install iSeries Toolbox for Java and run setup again."},
        {"Toolbox_missing_patch", "Analyzer Patch has detected that the iSeries Toolbox for Java is either not installed on the target system or is in an error state.  Please install iSeries Toolbox for Java and run setup again."},
        {"Toolbox_missing_desc", "iSeries Toolbox for Java not installed."},
        {"OS_unknown", "Analyzer install was unable to determine the OS level of your remote machine. Please contact SPSS Support."},
        {"OS_unknown_patch", "Analyzer Patch was unable to determine the OS level of your remote machine. Please contact SPSS Support."},
        {"OS_unknown_desc", "Unknown OS level."},
        {"OS_unsupported","Analyzer install has detected an OS version that is incompatible with Analyzer.  Please be sure that you are installing on a machine that is running V5R2."},
        {"OS_unsupported_patch","Analyzer patch has detected an OS version that is incompatible with Analyzer.  Please be sure that you are installing on a machine that is running V5R2."},
        {"OS_unsupported_desc","Unsupported OS level."},
        {"Prereq_error", "Analyzer install experienced an internal error while attempting to check for prerequisites. Please contact SPSS Support."},
        {"Prereq_error_desc", "Error checking prerequisites."},
        {"Params_file_error", "Analyzer install experienced an internal error while setting environmental variables. Please contact SPSS Support."},
        {"Params_file_error_desc", "Parameter file not found."},
        {"Prereq_not_met",
	     "<p>Analyzer for the iSeries Installation</p>"+
         "<p>Analyzer requires the following to be present during the install process.<ul>"+
         "<li>User must have *SECOFR authority, with *ALLOBJ, *IOSYSCFG, *SAVSYS, *JOBCTL, and *SECADM </li>"+
         "<li> JDK 1.4 or greater </li>"+
         "<li> OS/400 V5R2 or greater </li>"+
         "</ul> </p>"},
        {"Prereq_not_met_patch",
         "<p>Analyzer for the iSeries Patch</p>"+
         "<p>Analyzer requires the following to be present during the install process.<ul>"+
         "     <li>User must have *SECOFR authority, with *ALLOBJ, *IOSYSCFG, *SAVSYS, *JOBCTL, and *SECADM </li>"+
         "     <li> JDK 1.4 or greater </li>"+
         "     <li> OS/400 V5R2 or greater </li>"+
         "     </ul> </p>"},
        {"Prereq_not_met_desc", "Prerequisites not met."},
        {"Port_invalid",
         "Error: The port you entered was invalid. Please enter an available port number between 10000 and 65535."},
        {"Port_invalid_desc", "Invalid port number."},
        {"No_open_port",
         "We were unable to find an open port on your system between the value of 10000 and 65535. Please free a port in this range and run setup again."},
        {"No_open_port_desc", "Open port not found."},

        {"Welcome_text",
         "<p><b>ShowCase Analyzer Server Installation</b></p>"+
         "  <p>Welcome to the ShowCase Analyzer Installation."+
         " This program will guide you through the Analyzer installation and configuration.</p>"+
         "  <p>Read the ShowCase Analyzer Guide before continuing.</p>"+
         "  <p>To stop the installation at any time, press Cancel.</p> "},

        {"welcome_text_patch",
         "<p><b>ShowCase Analyzer  Patch</b></p>"+
         "  <p>Welcome to the ShowCase Analyzer Patch Process."+
         " This program will allow you to apply necessary updates"+
         " and enhancements to your Analyzer Server Library.</p>"+
         "   <br><br>Before applying this patch, be sure to: <ul> <li>Back up your Analyzer data using the SAVANZ command.</li>"+
         " <li>Stop your Analyzer Server.</li></ul> "},

        {"welcome_desc_patch",  "ShowCase Analyzer Patch Installation"},
        {"Signon_request",
         "In the Signon to the Server dialog displayed in the upper left corner, "+
         "sign on to the iSeries where you are installing Analyzer. If the Signon to the Server dialog "+
         "is not visible, press the Alt-Tab key combination until it appears. "+
         "*SECOFR or equivalent user authority is required to install.\n\nSystem: The "+
         "system name or IP address of the iSeries where you are installing Analyzer.\n"+
         "User ID: Your user ID on the system.\nPassword: Your password on the system."},
        {"Signon_request_patch",
         "In the Signon to the Server dialog displayed in the upper-left corner, sign on "+
         "to the iSeries where you are installing the patch. If the Signon to the Server "+
         "dialog is not visible, press the Alt-Tab key combination until it appears. "+
         "*SECOFR or equivalent user authority is required to install.\n\n"+
         "System: The system name or IP address of the iSeries where you are installing the patch.\n"+
         "User ID: Your user ID on the system.\nPassword: Your password on the system."},
        {"Init_text",
         "The installation is ready to transfer the installation programs "+
         "to the server hardware.<BR><BR>"+
         " This process may take several minutes. "},
        {"Init_text_desc", "Setting Up Installation Environment."},
        {"Check_reqs", "Checking installation requirements...."},
        {"Search_libs", "Searching for existing Analyzer Servers..."},
        {"Library_display",
         "To install over an existing library, select a library listed above.<BR><BR> To install into a new library, select "+
         "<i>New Library</i>."},
        {"Library_display_desc",
         "Be sure you have backed up your data before installing over the top of an existing Analyzer Server. This can be done using the SAVANZ command. "},
        {"Lib_attributes", "Getting library attributes..."},
        {"Get_lib_info", "Retrieving library information..."},
        {"Lib_info_unavail",
         "Analyzer Installation was unable to extract port information"+
         " from the server specified. The server may be damaged.  <BR><BR>"+
         " Please choose another Analyzer Server from the list or install a new Analyzer Server. "},
        {"Lib_info_unavail_desc", "Port not found."},
        {"Check_connections", "Checking for server connections..."},
        {"Connections_found",
         "Analyzer Installation has detected that the target library is running. "+
         " For installation to continue we must end the server. Any connections "+
         "to the server will be ended. <BR> <BR>Is this OK?"},
        {"Connections_found_desc", "Server is running."},
        {"Connections_approve", "Yes, please end the server."},
        {"Connections_disapprove", "No, do not end the server at this time."},
        {"End_server", "Ending Analyzer server..."},
        {"Port_search", "Searching for open port..."},
        {"Lib_info", "You chose to install Analyzer into a new library."},
        {"Lib_info_desc", "New Server information."},
        {"Server_name", "Library Name: The name of the library location for the Analyzer Server.  "},
        {"Server_pass",
         "License Password: The license password you received when purchasing Analyzer."+
         "  You can install without entering the password, but you will need to enter "+
         "a password later to log onto the server."},
        {"Server_port", "Server Port: The number assigned to the port for Analyzer."},
        {"Lib_available", "Checking library availability..."},
        {"Lib_exists",
         "Analyzer install has detected that the library specified already exists on "+
         "the target system. <ul> <li>If you are trying to install over the top of an existing "+
         "Analyzer Server, please select it from the list of installed servers.</li>"+
         " <li>If you are attempting to install a new Analyzer Server, please specify "+
         "a library name that does not exist on the target system.</li></ul> "},
        {"Install_confirm",
         "Analyzer will be installed with the following information:<BR><BR>"+
         " Library Name: $W(bean41.anzLib)<BR>"+
         " Product Password: $W(bean41.anzPass)<BR>"+
         " Server Port: $W(bean41.anzPort)<BR><BR><BR>"+
         " If correct, press Next.<BR>To change any information, press Back. "},
        {"Install_confirm_desc", "Verify the installation information"},
        {"create_library", "Creating target library..."},
        {"Create_ifs_dir", "Creating IFS directory..."},
        {"Create_ifs_obj", "Creating objects on server..."},
        {"Rst_anz_pgms", "Restoring Analyzer programs..."},
        {"Move_prepare", "Preparing to move objects..."},
        {"Move_objs", "Moving objects to target lib..."},
        {"Update_lib_list", "Updating library list..."},
        {"Update_cmds", "Updating commands..."},
        {"Install_ori", "Installing Analyzer Server..."},
        {"Promote_objs", "Promoting Analyzer objects to target lib..."},
        {"Install_anz", "Installing Analyzer..."},
        {"Deploy_anz", "Installing Web application..."},
        {"Deploy_anz_fail_desc", "Analyzer Deployment Failed."},
        {"Deploy_anz_fail",
         "Analyzer Installation failed to deploy the Analyzer Web Application."+
         " This could be due to Java being misconfigured on the iSeries server."+
         "  Please contact SPSS support."},
        {"Create_anz_tables", "Creating repository..."},
        {"Start_server", "Attempting to start Analyzer Server..."},
        {"Start_fail_defer",
         "The Analyzer server was not started. Analyzer installed successfully,"+
         " but the installation could not start the server. "+
         "A valid Product Password is missing.<BR><BR> "+
         " To enter a Product Password and start the server, see the <u>ShowCase"+
         " Analyzer Guide</u>. "},
        {"Start_fail_defer_desc", "Analyzer Server not started."},
        {"Start_fail_invalid",
         "The Analyzer server was not started. Analyzer installed successfully,"+
         " but the installation could not start the server. A valid Product Password is missing.<BR><BR> "+
         " To enter a Product Password and start the server, see the <u>ShowCase Analyzer Guide</u>."},
        {"Start_fail_invalid_desc", "Analyzer Server not started."},
        {"Install_complete",
         "<p><b>ShowCase Analyzer Installation</b></p>"+
         " <p>Analyzer installation completed successfully.</p>"+
         " <p>To begin administering Analyzer, go to "+
         " http://$W(bean64.systemName):$W(bean41.anzPort)/index.html<BR><BR>"+
         "UserID: Administrator<br>"+
         "Password: password</p>"+
         " <p>After logging in the first time, change the Administrator\u2019s password.</p>"},
        {"Install_complete_desc", "Installation complete."},
        {"Install_complete_patch",
         "<b>ShowCase Analyzer Patch Installation</b><br><br>"+
         "Analyzer patch installation completed successfully. Use "+
         "the STRANZ command to start your Analyzer Server."},
        {"Unable_connect",
         "Analyzer Server Installation was unable to connect to the specified"+
         " host machine. Make sure the machine is available to the network "+
         "and run setup again."},
        {"Unable_connect_desc", "Unable to connect to server."},
        {"Invalid_upgrade",
         "Analyzer Install has detected that the Analyzer Server you selected"+
         " is incompatible with the version you are trying to install. "+
         " Please select another Analyzer Server. "},
        { "CCSID_caption", "Select CCSID" },
		{ "CCSID_desc", "Please select the language type for objects installed on the iSeries."},
        { "CCSID_US", "US English" },
        { "CCSID_UP", "UpperCase English" },
        { "apply_patch", "Applying patch. This may take several minutes..." },
        { "lib_display_patch", "Please select your Analyzer Server Library from the list above.<BR>" },
        { "check_server_version", "Checking Server Version..."  },
        { "new_library_const",  "New Library" },

		{ "anz_install_title",  "ShowCase Analyzer Server Installation" },
        { "patch_apply_failure", "Analyzer Patch failed to apply to the Analyzer Server library $W(LIBBEAN.selection) on "+
          "system $W(bean64.systemName). Please contact SPSS support." },
        { "unsupported_jpn_ccsid", "Analyzer Install has detected that your user profile is running with CCSID 5026. The "+
		  "installation requires a CCSID of 5035 for Java. Please use the CHGUSRPRF command to change the CCSID of "+
		  "your user profile to 5035 and attempt the install again."},

		{"unsupported_ccsid_desc", "Unsupported CCSID detected." },
		{"Invalid_Lib_Name", "The library name you entered was invalid, or was a reserved library.  Check your iSeries documentation for creating libraries and enter a legal library name." },
		{"Invalid_Lib_desc", "Invalid Library Name" },
		{"Invalid_Port_Num", "The port number you entered was invalid. Valid ports range from 10000 to 65535. Click the back button to re-enter port information. " },
		{"Invalid_Port_desc", "Invalid Port Number" },
        { "Invalid_Password", "The Password you entered is not a valid Analyzer Password. Please verify that your password is correct, and contact SPSS support if you continue to have problems. <b><b>Leaving the password field blank will allow the install to continue, and you may enter a password after the install has completed by using the CHGANZENV command." },
        { "Invalid_Password_desc", "Invalid Password" },
        { "PASE_missing", "Analyzer install has detected that the Portable App Solutions Environment is not installed. Please install PASE and run setup again." },
        { "PASE_missing_patch", "Analyzer install has detected that the Portable App Solutions Environment is not installed. Please install PASE and run setup again." },
        { "PASE_missing_desc", "PASE not installed" }
    };
   /**
    * Required by ListResourceBundle and called by it when a key is first looked up. Every call
    * returns the same static array. Key lookups are case-sensitive, so keys such as Welcome_text
    * and welcome_text_patch must be requested exactly as spelled. Texts holding $W(...) tokens are
    * returned as written; this class performs no substitution on them.
    */
   public Object[][] getContents(){
        // Returns only the compiled-in entries; anything loaded into keyList and valueList is not
        // part of this result.
        return contents;
    }
    /**
     * First step of the file path: opens resFile into fis and reports whether reading can proceed.
     * A false return means readProperties must not be relied on, because fis would still be null
     * or left from an earlier call.
     */
    protected boolean initIStream(){
        // Creating a File object does no disk access; the checks below do that.
        File f = new File(resFile);
        // The && short-circuits, so canRead is checked only for a path that exists. A missing or
        // unreadable file returns false without attempting to open it.
        if (f.exists()&&f.canRead()) {
            // Opening can still fail after the checks, for example if the path is a directory or
            // the file disappears in between.
            try
            {
                // Each successful call replaces fis with a new stream positioned at the start of
                // the file.
                fis = new FileInputStream(f);
                // True means fis is ready for exactly one readProperties pass, since loading reads
                // the stream to its end.
                return true;
            } catch (Exception e) {
                // Only a fixed message is printed; the cause is not kept, so the caller sees just
                // the false result.
                System.out.println("Exception caught in initIStream");
                // On failure fis keeps its previous value, which is null if no earlier call
                // succeeded.
                return false;
            }
        } else
            return false;
    }

    /**
     * Second step: parses the stream opened by initIStream and appends every pair to the two
     * lists. Although it declares IOException, every exception is caught inside, so callers never
     * receive one and cannot tell success from failure by the result.
     */
    protected void readProperties() throws IOException{
        // If initIStream was not called or returned false, fis is null, Properties.load throws
        // NullPointerException, and the catch below handles it, leaving the lists unchanged.
        try
        {
            // A fresh Properties object per call, so earlier loads do not affect which keys this
            // pass finds.
            Properties resourceProps = new Properties();
            resourceProps.load(fis);

            // propertyNames is backed by a hash table, so the enumeration order, and therefore the
            // row order in getObjectArray, does not follow the line order in the file.
            Enumeration e = resourceProps.propertyNames();
            // An empty file yields no names, so the loop body never runs and the lists stay as
            // they were.
            while (e.hasMoreElements())
            {
                // The cast holds because load only stores String keys.
                String key = (String)e.nextElement();
                // The key came from this same object, so getProperty finds a value for it and the
                // trim below is called on a non-null string.
                String value = resourceProps.getProperty(key);
                // load already drops leading whitespace, but trailing spaces after a key written
                // with an escaped space, or at the end of a value, would survive without trim.
                keyList.add(key.trim());
                // Added right after the key so both lists keep the same length and index alignment
                // that getObjectArray depends on.
                valueList.add(value.trim());
            }
        }
        catch (Exception e) {
            // The stack trace goes to standard error and the method returns normally.
            e.printStackTrace();
        }
    }

    /**
     * Third step: copies the loaded pairs into a table of the same shape getContents uses, with
     * the key in column 0 and the value in column 1. Before any successful readProperties call the
     * lists are empty and the result is a zero-length array.
     */
    protected Object[][] getObjectArray(){
        // keyList sets the row count, which works because valueList always has the same size.
        Object[][] list = new Object[keyList.size()][2];
        // For example, if the file held a=1 and b=2, the result has two rows, such as {a, 1} and
        // {b, 2}, in whatever order the enumeration gave.
        for (int i=0; i<keyList.size(); i++){
            // The lists are raw Vectors, so the casts restore the String type; they cannot fail
            // because only Strings are added.
            list[i][0] = (String)keyList.elementAt(i);
            // The same index i is used in both lists, which is why the lockstep appends in
            // readProperties matter.
            list[i][1] = (String)valueList.elementAt(i);
        }
        // A new array is built on each call, so changing it does not alter keyList or valueList.
        return list;
    }
    /**
     * Runs the bundle outside the installer. It builds the object, which resolves the file path,
     * and reads the built-in table.
     */
    public static void main(String[] args)
    {
        // Running the constructor reads user.home and sets resFile, but the properties file is not
        // opened.
        AnzResource_en anz = new AnzResource_en();
        // The returned table is discarded and nothing is printed, so the only visible effect is
        // that the class loads and the call returns.
        anz.getContents();
    }
}
