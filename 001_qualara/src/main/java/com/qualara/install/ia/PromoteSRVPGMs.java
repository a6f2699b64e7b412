package com.qualara.install.ia;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.IFSFile;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;
import com.zerog.ia.installer.iseries.service.i5OSService;
import com.zerog.ia.installer.iseries.service.i5OSServiceImpl;

import java.io.IOException;

/**
 * InstallAnywhere custom action that copies a fixed set of service programs, the ESSCP* locale
 * objects and some IFS files from the SC library into the PES library, then rebinds the service
 * programs to PES. The outcome is published through the PROMOTE_SRVVP_RET_VAL installer variable.
 */
public class PromoteSRVPGMs extends CustomCodeAction {

	private final static String PES_LIB_MISSING = "PES LIBRARY MISSING";
	private final static String SC_LIB_MISSING = "SC LIBRARY MISSING";
	private final static String PROMOTE_ERROR = "PROMOTION ERROR";
	private final static String UPDSRVPGM_ERROR = "UPDSRVPGM ERROR";

	private final static String PROMSRVPGM_VAR_PESLIB = "$PROMOTE_SRVPGM_PES_LIB$";
	private final static String PROMSRVPGM_VAR_SCLIB = "$PROMOTE_SRVPGM_SC_LIB$";

	private final static String PROMSRVPGM_VAR_RETVAL = "PROMOTE_SRVVP_RET_VAL";

	/**
	 * Holds an unresolved installer variable reference until install() passes it through
	 * substitute(); a setter may replace it with a literal library name or another reference.
	 */
	private String PESLibrary = PROMSRVPGM_VAR_PESLIB;

	private String SCLibrary = PROMSRVPGM_VAR_SCLIB;

	private String description;

	private String retVal;

	/* (non-Javadoc)
	 * @see com.zerog.ia.api.pub.CustomCodeAction#install(com.zerog.ia.api.pub.InstallerProxy)
	 */
	public void install(InstallerProxy ip) throws InstallException {

		// Set by any failure after both libraries are found; the loops keep going after a failure
		// so every object is attempted, and only the final value decides FAILED or SUCCESS.
		boolean failed = false;

		//Check if destination library exists
		String resolvedPES = ip.substitute(PESLibrary);
		String resolvedSC = ip.substitute(SCLibrary);

		System.out.println("INFO: About to check for PES library");
		// A missing library returns at once with a specific code and skips the final
		// FAILED/SUCCESS assignment and the SPSSCPY cleanup.
		if(!checkLib(resolvedPES)) {
			retVal = PES_LIB_MISSING;
			setRetVal(ip, retVal);
			System.out.println("ERROR: PES library does not exist!");
			return;
		}

		//Check if source library exists
		System.out.println("INFO: About to check for SC library");
		if(!checkLib(resolvedSC)) {
			retVal = SC_LIB_MISSING;
			setRetVal(ip, retVal);
			System.out.println("ERROR: SC library does not exist!");
			return;
		}

		System.out.println("INFO: About get list of Service programs.");
		//Determine the list of Service Programs

		String[] srvpgms = getSrvPgmList();
		String srvpgm;

		//Do the copy and the check
		for (int i = 0; i < srvpgms.length; i++) {
			//Check for existence of SC object
			srvpgm = srvpgms[i];
			// Steps run in order and the first failure skips the rest for that object: the source
			// must exist before the old PES copy is deleted, so a missing source never leaves PES
			// without its old object.
			if(!checkObj(resolvedSC, srvpgm, "*SRVPGM")) {
				retVal = PROMOTE_ERROR;
				setRetVal(ip, retVal);
				System.out.println("ERROR: Object " + resolvedSC + "/" + srvpgm + " does not exist and could not be copied!");
				failed = true;
			}
			//Delete object in PES lib
			else if(!deleteSrvPgm(resolvedPES, srvpgm)) {
				retVal = PROMOTE_ERROR;
				setRetVal(ip, retVal);
				System.out.println("ERROR: Object " + resolvedPES + "/" + srvpgm + " could not be deleted!");
				failed = true;
			}
			//Copy the object
			else if(!spsscpy(srvpgm, "*SRVPGM", resolvedSC, resolvedPES)) {
				retVal = PROMOTE_ERROR;
				setRetVal(ip, retVal);
				System.out.println("ERROR: Failed to copy " + srvpgm + "!");
				failed = true;
			}
			//Check for existence of PES object
			else if(!checkObj(resolvedPES, srvpgm, "*SRVPGM")) {
				retVal = PROMOTE_ERROR;
				setRetVal(ip, retVal);
				System.out.println("ERROR: Object " + resolvedPES + "/" + srvpgm + " does not exist!");
				failed = true;
			}
		}

		//Update the object in the new library
		for (int i = 0; i < srvpgms.length; i++) {
			// Runs only after every copy has been attempted, and runs for every name, including
			// ones whose copy failed, so extra UPDSRVPGM errors can follow a copy error.
			if(!updSrvPgmLib(srvpgms[i], resolvedPES)) {
				retVal = UPDSRVPGM_ERROR;
				setRetVal(ip, retVal);
				System.out.println("ERROR: Failed to update " + srvpgms[i] + "!");
				failed = true;
			}
			else {
				System.out.println("SUCCESS: object updated.");
			}
		}

		// copy ESSCP locale objects
		System.out.println("Copying Essbase locale objects...");
		// ESSCP* is a generic name, so one SPSSCPY call copies every *LOCALE object that starts
		// with ESSCP.
		if(!spsscpy("ESSCP*","*LOCALE",resolvedSC,resolvedPES)) {
			retVal = PROMOTE_ERROR;
			setRetVal(ip, retVal);
			System.out.println("ERROR: Failed to copy locale objects.");
			failed = true;
		}

		// copy Essbase IFS files
		if (!failed) {
			System.out.println("Copying Essbase IFS files...");
			String sourceDir,targetDir;
			boolean copyOk = true;
			sourceDir = "/" + resolvedSC + "/" + "Bin";
			targetDir = "/" + resolvedPES + "/" + "Bin";

			System.out.println("Copying essgapi.strings ...");
			// The && short-circuits, so after the first failed copy the later files are skipped.
			copyOk = copyOk && copyIfsFile(sourceDir,"essgapi.strings",targetDir);

			System.out.println("Copying Essbase.mdb ...");
			copyOk = copyOk && copyIfsFile(sourceDir,"Essbase.mdb",targetDir);

			// The locale directory sits at the library root, not under Bin.
			sourceDir = "/" + resolvedSC;
			targetDir = "/" + resolvedPES;
			System.out.println("Copying locale directory ...");
			copyOk = copyOk && copyIfsFile(sourceDir,"locale",targetDir);

			failed = !copyOk;
		}

		// Overwrites any specific error code set earlier with FAILED, so callers see only FAILED
		// or SUCCESS unless a library check returned early.
		if(failed) {
			retVal = "FAILED";
			setRetVal(ip, retVal);
		}
		else {
			retVal = "SUCCESS";
			setRetVal(ip, retVal);
		}

		// Cleanup of the SPSSCPY command and program in PES runs whatever the outcome, but only on
		// this path, not after an early return.
		deleteCmd( resolvedPES, "SPSSCPY" );
		deletePgm( resolvedPES, "SPSSCPY" );
	}


	/* (non-Javadoc)
	 * @see com.zerog.ia.api.pub.CustomCodeAction#uninstall(com.zerog.ia.api.pub.UninstallerProxy)
	 */
	public void uninstall(UninstallerProxy up) throws InstallException {
	}

	public void setRetVal(InstallerProxy ip, String retVal) {
		ip.setVariable(PROMSRVPGM_VAR_RETVAL, retVal);
	}

	/* (non-Javadoc)
	 * @see com.zerog.ia.api.pub.CustomCodeAction#getInstallStatusMessage()
	 */
	public String getInstallStatusMessage() {
		return " ";
	}

	/* (non-Javadoc)
	 * @see com.zerog.ia.api.pub.CustomCodeAction#getUninstallStatusMessage()
	 */
	public String getUninstallStatusMessage() {
		return " ";
	}
	/**
	 * Returns the names of the service programs to promote.
	 */
	private String[] getSrvPgmList() {
		// Order matters only because objects are processed and reported in this order; adding a
		// name here adds it to both the copy loop and the UPDSRVPGM loop.
		return new String[] { "ESSAPI", 
	                "ESSDTAPI", 
	                "ESSMAXL", 
	                "ESSOPG", 
	                "ESSSHARE", 
	                "ESSUTIL", 
	                "LIBGLOBALC", 
	                "SETUID", 
	                "SCJNAT", 
	                "SCUTIL", 
	                "SCOUTIL",
	                "LICMGR",
	                "SCBASE",
					"SCBASEA"
	                };
	}

	/**
	 * CheckObj calls the CHKOBJ CL command through an i5OSService.
	 * 
	 * Returns true if object exists.
	 * Returns false if object does not exist or the service cannot be used.
	 * 
	 * @param lib - string of the library to look in
	 * @param name - string of the object to look for
	 * @param type - string of the object type
	 * @return
	 */
	private boolean checkObj(String lib, String name, String type) {
		// Only CPF9801 in the first message means the object is missing. Any other message, or
		// CPF9801 in a later position, counts as the object existing; an exception counts as
		// missing.
		try {
			i5OSService os = new i5OSServiceImpl();
			String command = "CHKOBJ OBJ(" + lib + "/" + name + ") OBJTYPE(" + type + ")";
			System.out.println("INFO: running command " + command);
			AS400Message[] messages = os.runCLCommand(command);
			if (messages.length == 0) {
				return true;
			}
			if (messages[0].getID().equalsIgnoreCase("CPF9801")) {
				System.out.println(messages[0].getText());
				return false;
			}
		}
		catch (Exception se) {
			System.out.println("ERROR: Unable to obtain OS400Service!");
			se.printStackTrace(System.out);
			return false;
		}
		return true;
	}

	/**
	 * CheckLib calls CheckObj to test library objects against QSYS.
	 * @param lib
	 * @return
	 */
	private boolean checkLib(String lib) {
		// Libraries are *LIB objects inside QSYS, so a library check is an object check against
		// QSYS.
		return checkObj("QSYS", lib, "*LIB");
	}

	/**
	 * spsscpy :  runs the SPSSCPY command to copy objects from one library to another.
	 * 
	 * @param objname
	 * @param objtype
	 * @param fromLib
	 * @param toLib
	 * @return
	 */
	private boolean spsscpy(String objname,String objtype, String fromLib, String toLib) {
		// Only CPF2105 in any message counts as a failure; any other returned messages count as
		// success.
		try {
			i5OSService os = new i5OSServiceImpl();
			String command = "SPSSCPY OBJ(" + fromLib + "/" + objname + ") OBJTYPE(" + objtype + ") TOLIB(" + toLib + ")";
			System.out.println("INFO: running command " + command);
			AS400Message[] messages = os.runCLCommand(command);
			if (messages.length == 0) {
				return true;
			}
			for (int i = 0; i < messages.length; i++) {
				if (messages[i].getID().equalsIgnoreCase("CPF2105")) {
					System.out.println(messages[i].getText());
					return false;
				}
			}
		}
		catch (Exception se) {
			System.out.println("ERROR: Unable to obtain OS400Service!");
			se.printStackTrace(System.out);
			return false;
		}
		return true;
	}

	/**
	 * uses CHKOBJ and DLTSRVPGM to clear out the service program from the library
	 */
	private boolean deleteSrvPgm(String lib, String srvpgm) {
		//Check object exists
		if(!checkObj(lib, srvpgm, "*SRVPGM")) {
			System.out.println("INFO: " + lib + "/" + srvpgm + " does not exist");
			return true;
		}
		//Delete it, if it does exist
		try {
			i5OSService os = new i5OSServiceImpl();
			String command = "DLTSRVPGM SRVPGM(" + lib + "/" + srvpgm + ")";
			System.out.println("INFO: running command " + command);
			AS400Message[] messages = os.runCLCommand(command);
			int length = messages.length;
			for (int i = 0; i < length; i++) {
				// Any CPF-prefixed message is a failure, which is stricter than the checks in
				// checkObj and spsscpy.
				if (messages[i].getID().startsWith("CPF")) {
					System.out.println(messages[i].getText());
					return false;
				}
			}
		}
		catch (Exception se) {
			System.out.println("ERROR: Unable to update Service Program Library!");
			se.printStackTrace(System.out);
			return false;
		}
		//Check object no longer exists
		if(checkObj(lib, srvpgm, "*SRVPGM")) {
			System.out.println("ERROR: " + lib + "/" + srvpgm + " was not deleted!");
			return false;
		}
		else {
			return true;
		}
	}

	/**
	 * uses CHKOBJ and DLTPGM to clear out a program object
	 */
	private boolean deletePgm(String lib, String pgm) {
		//Check object exists
		if(!checkObj(lib, pgm, "*PGM")) {
			System.out.println("INFO: " + lib + "/" + pgm + " does not exist");
			return true;
		}
		//Delete it, if it does exist
		try {
			i5OSService os = new i5OSServiceImpl();
			String command = "DLTPGM PGM(" + lib + "/" + pgm + ")";
			System.out.println("INFO: running command " + command);
			AS400Message[] messages = os.runCLCommand(command);
			int length = messages.length;
			for (int i = 0; i < length; i++) {
				if (messages[i].getID().startsWith("CPF")) {
					System.out.println(messages[i].getText());
					return false;
				}
			}
		}
		catch (Exception se) {
			System.out.println("ERROR: Unable to delete program");
			se.printStackTrace(System.out);
			return false;
		}
		//Check object no longer exists
		if(checkObj(lib, pgm, "*PGM")) {
			System.out.println("ERROR: " + lib + "/" + pgm + " was not deleted!");
			return false;
		}
		else {
			return true;
		}
	}

	/**
	 * uses CHKOBJ and DLTCMD to clear out a command from the library
	 */
	private boolean deleteCmd( String lib, String cmd ) {
		//Check object exists
		if(!checkObj(lib, cmd, "*CMD")) {
			System.out.println("INFO: " + lib + "/" + cmd + " does not exist");
			return true;
		}
		//Delete it, if it does exist
		try {
			i5OSService os = new i5OSServiceImpl();
			String command = "DLTCMD CMD(" + lib + "/" + cmd + ")";
			System.out.println("INFO: running command " + command);
			AS400Message[] messages = os.runCLCommand(command);
			int length = messages.length;
			for (int i = 0; i < length; i++) {
				if (messages[i].getID().startsWith("CPF")) {
					System.out.println(messages[i].getText());
					return false;
				}
			}
		}
		catch (Exception se) {
			System.out.println("ERROR: Unable to delete command");
			se.printStackTrace(System.out);
			return false;
		}
		//Check object no longer exists
		if( checkObj(lib, cmd, "*CMD") ) {
			System.out.println("ERROR: " + lib + "/" + cmd + " was not deleted!");
			return false;
		}
		else {
			return true;
		}
	}

	/**
	 * updSrvPgmLib updates a service program object within a library to use that same library by default
	 * @param srvpgm - string of the service program object name (just the name, (i.e. no preceding library name)
	 * @param lib - string of the library that the service program resides.
	 * @return boolean indicating the operation's success.
	 */
	private boolean updSrvPgmLib(String srvpgm,String lib) {
		try {
			i5OSService os = new i5OSServiceImpl();
			// MODULE(*NONE) rebinds without replacing modules; SRVPGMLIB points bound service
			// program references at the PES library.
			String command = "UPDSRVPGM SRVPGM(" + lib + "/" + srvpgm + ") MODULE(*NONE) SRVPGMLIB(" + lib + ")";
			System.out.println("INFO: running command " + command);
			AS400Message[] messages = os.runCLCommand(command);
			int length = messages.length;
			if (messages.length == 0)
				return true;
			// Only the last message decides failure, but the first message is the one printed.
			if (messages[length-1].getID().startsWith("CPF") ) {
				System.out.println(messages[0].getText());
				return false;
			}
		}
		catch (Exception se) {
			System.out.println("ERROR: Unable to update Service Program Library!");
			se.printStackTrace(System.out);
			return false;
		}
		return true;
	}

	/**
	 * copyIfsFile(String, String, String) - copy an IFS file or directory
	 */
	private boolean copyIfsFile(String sourceDir, String sourceFile, String targetDir) {

		boolean errorOccured = false;

		try {
			i5OSService os = new i5OSServiceImpl();
			AS400 as400 = os.geti5();
			IFSFile srcFileName = new IFSFile(as400, sourceDir + "/" + sourceFile);

			// Existing target directories are removed first so copyTo does not fail on an existing
			// target. Nested subdirectories are deleted with all they hold.
			if (srcFileName.isDirectory()) {
				// If sourceFile is a directory, delete the directory if it already exists in targetDir
				IFSFile tgtDir = new IFSFile(as400, targetDir + "/" + sourceFile);
				if (tgtDir.exists()) {
					IFSFile[] files = tgtDir.listFiles();
					for (int i = 0; i < files.length; i++)
						errorOccured = errorOccured || !deleteIfsTree(files[i]);
					errorOccured = errorOccured || !tgtDir.delete();
				}
			} else {
				// If sourceFile is a file, create the directory
				// if it does not already exist in targetDir
				IFSFile tgtDir = new IFSFile(as400, targetDir);
				// A plain file copy needs its parent directory; mkdirs also creates any missing
				// ancestors.
				if (!tgtDir.exists())
					errorOccured = !tgtDir.mkdirs();
			}

			if (!errorOccured) {
				// copy file or directory
				try {
					srcFileName.copyTo(targetDir + "/" + sourceFile);
				} catch (Exception cpyExc) {
					System.out.println("ERROR: Unable to copy IFS file!");
					cpyExc.printStackTrace(System.out);
					errorOccured = true;
				}
			}

		} catch (IOException ioe) {
			System.out.println("IOException:  Unable to copy IFS file!");
			ioe.printStackTrace(System.out);
			errorOccured = true;
		} catch (Exception se) {
			System.out.println("Service Exception:  Unable to copy IFS file!");
			se.printStackTrace(System.out);
			errorOccured = true;
		}

		return !errorOccured;

	}

	private boolean deleteIfsTree(IFSFile f) throws IOException {
		if (f.isDirectory()) {
			IFSFile[] children = f.listFiles();
			for (int i = 0; i < children.length; i++)
				if (!deleteIfsTree(children[i]))
					return false;
		}
		return f.delete();
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String string) {
		description = string;
	}

	public String getPESLibrary() {
		return PESLibrary;
	}

	public void setPESLibrary(String library) {
		PESLibrary = library;
	}

	public String getSCLibrary() {
		return SCLibrary;
	}

	public void setSCLibrary(String library) {
		SCLibrary = library;
	}

	public String getRetVal() {
		return retVal;
	}
}
