package com.qualara.install.ia;

import com.ibm.as400.access.AS400Message;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;
import com.zerog.ia.installer.iseries.service.i5OSService;
import com.zerog.ia.installer.iseries.service.i5OSServiceImpl;

/**
 * Configure Promotion Objects CustomCodeAction, which changes the SPSSCPY command
 * and promotes the SPSS Promotion Objects from QTEMP into the PES library
 */
public class CfgPrmObj extends CustomCodeAction
{
    // Statics
    private static final String PES_LIB_MISSING = "PES LIBRARY MISSING";
    /**
     * Result code stored in CFG_PRM_OBJ_RET_VAL when the SPSSCPY command or program is not found
     * in QTEMP.
     */
    private static final String PRMOBJ_MISSING = "SPSSCPY MISSING QTEMP";
    private static final String PROMOTE_ERROR = "PROMOTION ERROR";
    /**
     * Shared by both CHGCMD failures and the UPDSRVPGM failure, so the stored result alone does
     * not tell which step failed.
     */
    private static final String CHGCMD_ERROR = "UPDCMD ERROR";
    private static final String SUCCESS = "SUCCESS";
    private static final String TEMP_LIBRARY = "QTEMP";

    // Install properties statics
    private static final String CFG_VAR_PESLIB = "$CFG_PRM_OBJ_PES_LIB$";
    /**
     * Set through setVariable, so unlike CFG_VAR_PESLIB it carries no dollar signs; it is the
     * variable name, not a substitution token.
     */
    private static final String CFG_VAR_RETVAL = "CFG_PRM_OBJ_RET_VAL";

    // Properties
    private String PESLibrary = CFG_VAR_PESLIB;

    private String description;
    private String retVal;
    private InstallerProxy installProxy;

    // Constructor
    public CfgPrmObj ()
    {
    }

    /**
     * Install method, which is run on normal installation
     */
    public void install(InstallerProxy installProxy) throws InstallException
    {
        this.installProxy = installProxy;
        // PESLibrary defaults to the $CFG_PRM_OBJ_PES_LIB$ token, so the library name comes from
        // the installer variable unless setPESLibrary replaced it.
        String resolvedPES = installProxy.substitute(this.PESLibrary);

        // First, check for the existence of the PES Library
        if (checkLib(resolvedPES) == false)
        {
            retVal = PES_LIB_MISSING;
            setRetVal(installProxy, retVal);
            System.out.println("ERROR: PES library does not exist!");
            return;
        }

        // Next, check for the existence of the SPSSCPY command & program
        else if ((checkObj(TEMP_LIBRARY, "SPSSCPY", "*CMD") == false) || (checkObj(TEMP_LIBRARY, "SPSSCPY", "*PGM") == false))
        {
            retVal = PRMOBJ_MISSING;
            setRetVal(installProxy, retVal);
            System.out.println("ERROR: SPSSCPY not found in QTEMP");
            return;
        }

        // Before moving everything into PES, change the SPSSCPY so that it is effective now
        else if (chgCmd(TEMP_LIBRARY, "SPSSCPY", TEMP_LIBRARY, "SPSSCPY") == false)
        {
            retVal = CHGCMD_ERROR;
            setRetVal(installProxy, retVal);
            System.out.println("ERROR: Unable to update SPSSCPY command");
            return;
        }

        // SPSSCPY is fine - use it to copy everything to PES lib
        else
        {
            System.out.println("INFO: About to copy objects to PES library");

            // Runs SPSSCPY from QTEMP, which the earlier CHGCMD has pointed at QTEMP/SPSSCPY, to
            // copy every QTEMP object into the PES library.
            if (cfgPrmObj(resolvedPES) == false)
            {
                retVal = PROMOTE_ERROR;
                setRetVal(installProxy, retVal);
                System.out.println("ERROR: Unable to copy objects from QTEMP to " + resolvedPES);
                return;
            }
            else
            {
                // Promotion OK - change the SPSSCPY command in the PES lib
                System.out.println("INFO: About to change the SPSSCPY command");

                // cfgPrmObj already runs this same CHGCMD on the PES copy before returning true,
                // so by this point it runs a second time.
                if (chgCmd(resolvedPES, "SPSSCPY", resolvedPES, "SPSSCPY") == false)
                {
                    retVal = CHGCMD_ERROR;
                    setRetVal(installProxy, retVal);
                    System.out.println("ERROR: Unable to update PDFLIB.srvpgm");
                    return;
                }

                // Point the PDF_JAVA service program at the PES library
                if (updSrvPgmLib("PDF_JAVA", resolvedPES) == false)
                {
                    retVal = CHGCMD_ERROR;
                    setRetVal(installProxy, retVal);
                    System.out.println("ERROR: Unable to update PDF_JAVA.srvpgm");
                    return;
                }

                // Everything is good!
                retVal = SUCCESS;
                setRetVal(installProxy, retVal);
            }
        }
    }

    /**
     * Nothing to do on uninstall
     */
    public void uninstall(UninstallerProxy uninstallerProxy) throws InstallException
    {
    }

    /**
     * Stores the result in the installer variable
     */
    public void setRetVal(InstallerProxy ip, String retVal)
    {
        ip.setVariable(CFG_VAR_RETVAL , retVal);
    }

    /**
     * Returns a single space rather than null or an empty string.
     */
    public String getInstallStatusMessage()
    {
        return " ";
    }

    public String getUninstallStatusMessage()
    {
        return " ";
    }

    private boolean checkObj(String lib, String name, String type)
    {
        try
        {
            // A new service object is created for every CL command; none is kept between calls.
            i5OSService os = new i5OSServiceImpl();
            // set up CHKOBJ call
            String command = "CHKOBJ " + "OBJ(" + lib + "/" + name + ") " +
                             "OBJTYPE(" + type + ")";
            System.out.println("INFO: running command " + command);
            // With no messages the object is taken to exist. Only CPF9801 in the first message
            // counts as missing; any other message, including other errors, returns true.
            AS400Message[] messages = os.runCLCommand(command);
            if (messages.length == 0)
            {
                return true;
            }
            else if (!messages[0].getID().equalsIgnoreCase("CPF9801"))
            {
                return true;
            }
            else {
                System.out.println(messages[0].getText());
                return false;
            }
        }
        catch (Exception se)
        {
            // Any exception, including one thrown by the CHKOBJ call itself, reports the object as
            // missing.
            System.out.println("ERROR: Unable to obtain OS400Service!");
            se.printStackTrace(System.out);
        }
        return false;
    }

    private boolean checkLib(String lib)
    {
        // Libraries are objects of type *LIB in QSYS, so the library check is a CHKOBJ on
        // QSYS/lib.
        return checkObj("QSYS", lib, "*LIB");
    }   

    private boolean chgCmd(String cmdlib, String cmd, String pgmlib, String pgm)
    {
        try
        {
            i5OSService os = new i5OSServiceImpl();
            // set up CHGCMD call
            String command = "CHGCMD " + "CMD(" + cmdlib + "/" + cmd + ") " +
                             "PGM(" + pgmlib + "/" + pgm + ")";
            System.out.println("INFO: running command " + command);
            // Unlike CHKOBJ and UPDSRVPGM, an empty message list counts as failure here: success
            // needs CPC6218 as the last message.
            AS400Message[] messages = os.runCLCommand(command);
            int length = messages.length;
            if (length == 0)
            {
                return false;
            } else {
                // CPC6218 in the last message means the command was changed
                if (messages[length-1].getID().equalsIgnoreCase("CPC6218"))
                {
                    return true;
                }
                else
                {
                    System.out.println(messages[length-1].getText());
                    System.out.println("ERROR: Command not changed!");
                    return false;
                }
            }
        }
        catch (Exception se)
        {
            // This text is shared with updSrvPgmLib even though the failing command here is
            // CHGCMD.
            System.out.println("ERROR: Unable to update Service Program Library!");
            se.printStackTrace(System.out);
        }
        return false;
    }

    /**
     * @param  srvpgm  Name of service program to be updated
     * @param  lib     New service program library
     */
    private boolean updSrvPgmLib(String srvpgm, String lib)
    {
        try
        {
            i5OSService os = new i5OSServiceImpl();
            // set up UPDSRVPGM call with MODULE parameter specially set to *NONE
            String command = "UPDSRVPGM SRVPGM(" + lib + "/" + srvpgm + ") " +
                             "MODULE(*NONE) SRVPGMLIB(" + lib + ")";
            System.out.println("INFO: running command " + command);
            AS400Message[] messages = os.runCLCommand(command);
            int length = messages.length;
            if (length == 0)
            {
                // Only CPF5CE1 as the last message counts as failure; no messages or any other
                // message ID returns true.
                return true;
            } else {
                // CPF5CE1 in the last message indicates an error
                if (messages[length-1].getID().equalsIgnoreCase("CPF5CE1"))
                {
                    System.out.println(messages[length-1].getText());
                    return false;
                }
                else
                {
                    return true;
                }
            }
        }
        catch (Exception se)
        {
            System.out.println("ERROR: Unable to update Service Program Library!");
            se.printStackTrace(System.out);
        }
        return false;
    }

    /** 
     * Method to run SPSSCPY in QTEMP against QTEMP/*ALL to
     * copy all objects in QTEMP to the destination library.
     *  
     * NOTE: The copied SPSSCPY command in the destination library is then
     * changed to run its program from that library.
     */
    public boolean cfgPrmObj(String destLib) 
    {
        try
        {
            i5OSService os = new i5OSServiceImpl();
            AS400Message[] messages = null;
            // set up SPSSCPY call
            String command = TEMP_LIBRARY + "/SPSSCPY " + "OBJ(" + TEMP_LIBRARY + "/*ALL) " +
                             "OBJTYPE(*ALL) " + "TOLIB(" + destLib +")";

            System.out.println("INFO: command is " + command);
            messages = os.runCLCommand(command);

            int length = messages.length;
            // Failure is judged only by whether the last message ID starts with CPF; an empty
            // list, or earlier CPF messages followed by another kind, counts as success.
            if ((length != 0) && messages[length-1].getID().startsWith("CPF"))
            {
                System.out.println("ERROR: SPSSCPY call failed!");
                return false;
            }
            else
            {
                // always change SPSSCPY in target location
                if (chgCmd(destLib, "SPSSCPY", destLib, "SPSSCPY")== false)
                {
                    System.out.println("ERROR: SPSSCPY command not updated!");
                    return false;
                }
                return true;
            }
        }
        catch (Exception se)
        {
            System.out.println("ERROR: Unable to obtain OS400Service!");
            se.printStackTrace(System.out);
        }
        return false;
    }


    ///
    /// Property Gets & Sets
    ///
    public String getDescription()
    {
        return description;
    }
    
    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getPESLibrary()
    {
        return PESLibrary;
    }

    public void setPESLibrary(String library)
    {
        // Takes either a literal library name or a $...$ token, since install passes it through
        // substitute.
        PESLibrary = library;
    }

    public String getRetVal()
    {
        return retVal;
    }
}
