package com.qualara.install;

import com.ibm.as400.access.AS400Message;
import com.ibm.wizard.platform.as400.IBMAS400PpkUtils;
import com.ibm.wizard.platform.as400.service.os400.OS400Service;
import com.installshield.wizard.AsynchronousWizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

/**
 * Wizard action that promotes the SPSSCPY objects from QTEMP into the PES library and repoints
 * commands and the service program there. retVal holds one of the status constants below once
 * execute returns.
 */
public class CfgPrmObj  extends AsynchronousWizardAction {
	private static final String PES_LIB_MISSING = "PES LIBRARY MISSING";
	private static final String PRMOBJ_MISSING = "SPSSCPY MISSING QTEMP";
	private static final String PROMOTE_ERROR = "PROMOTION ERROR";
	private static final String CHGCMD_ERROR = "UPDCMD ERROR";
	private static final String SUCCESS = "SUCCESS";
	private static final String TEMP_LIBRARY = "QTEMP";
	
	private String PESLibrary;
	private String description;
	private String retVal;
	
	public void build(WizardBuilderSupport builder){
     	// Registers the AS/400 support classes so they are packaged with the wizard.
     	IBMAS400PpkUtils.addDependentClasses(builder);
	    super.build(builder);
    }
	
	/**
     * Execute method.
     */
	public void execute(WizardBeanEvent evt) {
		// Both values are wizard expressions, resolved at run time.
		getState().setStatusDescription(resolveString(description));
		String resolvedPES = resolveString(PESLibrary);
		
		// Check that the PES library is on the system
		if (!checkLib(resolvedPES)){
			retVal = PES_LIB_MISSING;
			System.out.println("ERROR: PES library does not exist!");
			return;
		}
		
		// Check that the SPSSCPY is in QTEMP, if it is, CHGCMD
		if (!checkObj(TEMP_LIBRARY,"SPSSCPY","*CMD") || !checkObj(TEMP_LIBRARY,"SPSSCPY","*PGM") ) {
			retVal = PRMOBJ_MISSING;
			System.out.println("ERROR: SPSSCPY not found in QTEMP");
			return;
		} else {
			// Since this is going to use the SPSSCPY, it should be CHGCMD'd to QTEMP
			if (!chgCmd(TEMP_LIBRARY,"SPSSCPY",TEMP_LIBRARY,"SPSSCPY")) {
				retVal = CHGCMD_ERROR;
				System.out.println("ERROR: Unable to update SPSSCPY command");
				return;
			}
		}
		
		// Run the SPSSCPY to copy the objects into the PES library,
		// then run CHGCMD on the copied SPSSCPY and update PDF_JAVA.srvpgm
		
		// cpy the objects if the SPSSCPY is in qtemp
		System.out.println("INFO: About to copy objects to PES library");
		// cfgPrmObj also runs the same CHGCMD on the copied command, so the next step repeats it.
		if (!cfgPrmObj(resolvedPES)){
			retVal = PROMOTE_ERROR;
			System.out.println("ERROR: Unable to copy objects from QTEMP to " + resolvedPES);
			return;
		}

		// chg the cmd
		System.out.println("INFO: About to change the SPSSCPY command");
		if (!chgCmd(resolvedPES,"SPSSCPY",resolvedPES,"SPSSCPY")) {
			retVal = CHGCMD_ERROR;
			System.out.println("ERROR: Unable to update PDFLIB.srvpgm");
			return;
		}
		// update the service program library
		if (!updSrvPgmLib("PDF_JAVA",resolvedPES)) {
			retVal = CHGCMD_ERROR;
			System.out.println("ERROR: Unable to update PDF_JAVA.srvpgm");
			return;
		}
		// all has gone well.
		retVal = SUCCESS;
	}
	
	/**
	 * Check that an object exists
	 * @param lib - library where the object should reside
	 * @param objName - name of the object
	 * @param objType - type of the object
	 * @return true - object exists
	 * @return false - no object
	 */
	private boolean checkObj(String lib, String objName, String objType) {	
		// run CHKOBJ OBJ(lib/objName) OBJTYPE(objType)
		/* error message resides in array element 0 and has message ID CPF9801 */
		/* if the object was found messages[0] won't exist and true will be returned */
		try {
			// A failed lookup is caught below and reported as "object missing".
			OS400Service os = (OS400Service)getService("os400Service");
			// get the full command
			String command = "CHKOBJ OBJ(" + lib + "/" + objName + ") OBJTYPE(" + objType + ")";
			System.out.println("INFO: running command " + command );
			AS400Message messages[] = os.runCLCommand(command);
			// No messages means CHKOBJ completed, so the object exists.
			if (messages.length == 0) {
				return true;
			} else if (messages[0].getID().equalsIgnoreCase("CPF9801")) {
				System.out.println(messages[0].getText());
				return false;
			} else {
				return true;
			}
		} catch (ServiceException se) {
			System.out.println("ERROR: Unable to obtain OS400Service!");
			se.printStackTrace(System.out);
			return false;
		}	
	}
	
	/**
	 * Check that a library exists
	 * @param lib - the library to be checked
	 * @return true - library exists
	 * @return false - no library
	 */
	private boolean checkLib(String lib) {
		// Libraries are objects of type *LIB in QSYS.
		return checkObj("QSYS",lib,"*LIB");
	}

	/**
	 * Change a command object
	 * This assumes that only one command will be changed at each call!
	 * @param cmdlib - library where the command resides
	 * @param cmd - the command object
	 * @param pgmlib - library where the program to be run by the command resides
	 * @param pgm - the program to be run
	 * @return true - command changed
	 * @return false - command not changed
	 */
	private boolean chgCmd(String cmdlib,String cmd,String pgmlib,String pgm) {
		// run CHGCMD CMD(cmdlib/cmd) PGM(pgmlib/pgm)
		// parse the msg for return code
			/* last message CPC6218 indicates success */
			/* no messages or any other message means no update */
		try {
			OS400Service os = (OS400Service)getService("os400Service");
			// get the full command
			String command = "CHGCMD CMD(" + cmdlib + "/" + cmd + ") PGM(" + pgmlib + "/" + pgm + ")";
			System.out.println("INFO: running command " + command );
			AS400Message messages[] = os.runCLCommand(command);
			int count = messages.length;
			// An empty message list counts as failure, because success is only shown by CPC6218.
			if (count == 0) {
				return false;
			} else if (messages[count-1].getID().equalsIgnoreCase("CPC6218")) {
				return true;
			} else {  // all other messages indicate failure
				System.out.println(messages[count-1].getText());
				System.out.println("ERROR: Command not changed!");
				return false;
			}
		} catch (ServiceException se) {
			System.out.println("ERROR: Unable to update Service Program Library!");
			se.printStackTrace(System.out);
			return false;
		}	
		
	}

	/**
	 * Modify a service program library
	 * @param srvpgm - The service program to be updated (i.e. PDFLIB, PDF_JAVA)
	 * @param lib - The library which owns the service programs in srvpgm
	 * @return true - Service program library updated
	 * @return false - Service program library not updated
	 */
	private boolean updSrvPgmLib(String srvpgm, String lib) {
		// run UPDSRVPGM SRVPGM(lib/srvpgm) MODULE(*NONE) SRVPGMLIB(lib)
		// parse msg for return code
			/* last message CPF5CE1 indicates failure */
			/* no messages or any other message indicates success */
		try {
			OS400Service os = (OS400Service)getService("os400Service");
			// get the full command
			String command = "UPDSRVPGM SRVPGM("  + lib + "/" + srvpgm + ")" + " MODULE(*NONE) SRVPGMLIB(" + lib +")";
			System.out.println("INFO: running command " + command );
			AS400Message messages[] = os.runCLCommand(command);
			int count = messages.length;
			// Unlike chgCmd, no messages counts as success here; only CPF5CE1 as the last message
			// fails.
			if (count == 0) {
				return true;
			} else if (!messages[count-1].getID().equalsIgnoreCase("CPF5CE1")) {
				return true;
			} else {  // CPF5CE1 indicates failure
				System.out.println(messages[count-1].getText());
				return false;
			}
		} catch (ServiceException se) {
			System.out.println("ERROR: Unable to update Service Program Library!");
			se.printStackTrace(System.out);
			return false;
		}	
	
	}
	
	/**
	 * Call the SPSSCPY command
	 * @param pesLib - library the objects in QTEMP are copied to
	 * @return true if successful
	 * @return false if error
	 */
	public boolean cfgPrmObj(String pesLib){
	      // call SPSSCPY
	      // a CPF message as the last message indicates an error
	      try {
	    	  OS400Service os = (OS400Service)getService("os400Service");
	    	  String command = TEMP_LIBRARY + "/SPSSCPY OBJ(" + TEMP_LIBRARY + "/*ALL) OBJTYPE(*ALL)" +" TOLIB(" + pesLib + ")";
	    	  System.out.println("INFO: command is " + command );
	    	  AS400Message messages[] = os.runCLCommand(command);
	    	  int count = messages.length;
	    	  // Only a last message whose ID starts with CPF is treated as an error; other
	    	  // prefixes pass.
	    	  if (count != 0 && messages[count - 1].getID().startsWith("CPF")) {
	    		  System.out.println("ERROR: SPSSCPY call failed!");
	    		  return false;
	    	  }
	    	  
	    	  /* The SPSSCPY has been copied into the PES library.
	    	  	 Now CHGCMD the SPSSCPY */	  
	    	  if (chgCmd(pesLib,"SPSSCPY",pesLib,"SPSSCPY")) {
	    		  return true;
	    	  } else {
	    		  System.out.println("ERROR: SPSSCPY command not updated!");
	    		  return false;
	    	  }
	      } catch (ServiceException se) {
	    	  System.out.println("ERROR: Unable to obtain OS400Service!");
	    	  se.printStackTrace(System.out);
	    	  return false;
	      }	
	  }

	public String getDescription() {
		return description;
	}

	/**
	 * @param string the status description
	 */
	public void setDescription(String string) {
		description = string;
	}
	
	/**
	 * @return the PES library
	 */
	public String getPESLibrary() {
		return PESLibrary;
	}

	/**
	 * @param library the PES library
	 */
	public void setPESLibrary(String library) {
		PESLibrary = library;
	}
	
	/**
	 * @return the result of execute
	 */
	public String getRetVal(){
		return retVal;
	}
}
