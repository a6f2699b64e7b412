/*
 * Runs a configured command as root by writing a two-line shell script into a target directory and
 * starting it through sudo. install reads the executable, its arguments and the directory from
 * installer variables into fields, then runs createScript, callScript and deleteScript in that
 * order. It stops at the first step that returns false, setting the status to the installer's
 * ERRORS value and a step-specific error description. Only when every step succeeds is the status
 * set to the SUCCESS value.
 */
package com.qualara.install.ia;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * <code>RunUNIXCmdSudo.java</code> 
 * Run a cmdline process with sudo prepended to the cmdline
 */

public class RunUNIXCmdSudo extends CustomCodeAction {

	/**
	 * Plain variable name that receives the outcome; every return path of install sets it.
	 */
	final private static String VARIABLE_STATUS = "VAR_RUNUNIX_STATUS";
	final private static String VARIABLE_ERROR_DESC = "$VAR_ERROR_DESC$";
	
	final private static String VARIABLE_EXEC = "$VAR_RUNUNIX_EXEC$"; // InstallAnywhere variable which has the value of the executable
	final private static String VARIABLE_ARGS = "$VAR_RUNUNIX_ARGS$"; // InstallAnywhere variable which has the value of the executable's arguments
	final private static String VARIABLE_DIR = "$VAR_RUNUNIX_DIR$"; // InstallAnywhere variable which has the value of the executable's directory
	
	final private static String MESSAGE_KEY = "RUNUNIX_MESSAGE"; // display a message as the process is running
	
	/**
	 * The script name is fixed, so every run writes the same file in the target directory and
	 * replaces its earlier content.
	 */
	final private static String SHELLSCRIPT = "TEMP.sh";

	private String executable;
	private String args;
	private String startDir;

	public void install(InstallerProxy ip) {
		// The progress text is set before any step, so it stays visible while the script runs.
		ip.setProgressStatusText(ip.getValue(MESSAGE_KEY));

		// substitute resolves the $...$ references into their current values; the fields are then
		// handed to the helpers as arguments.
		executable = ip.substitute(VARIABLE_EXEC);
		args = ip.substitute(VARIABLE_ARGS);
		startDir = ip.substitute(VARIABLE_DIR);
		
		log("executable = " + executable);
		log("args = " + args);
		log("startDir = " + startDir);

		log("Creating shell script.");
		// Each step reports through its boolean result; a false return ends install before any
		// later step runs.
		if (!createScript(executable, args, startDir)) {
			error("Unable to shell script file.");
			ip.setVariable(VARIABLE_STATUS, ip.getValue("ERRORS"));
			ip.setVariable(VARIABLE_ERROR_DESC, ip.getValue("RUNUNIX_CREATESHELL"));
			return;
		}
		
		log("Calling shell script.");
		if (!callScript(startDir)) {
			error("Calling shell script failed.");
			ip.setVariable(VARIABLE_STATUS, ip.getValue("ERRORS"));
			ip.setVariable(VARIABLE_ERROR_DESC, ip.getValue("RUNUNIX_CALLSHELL"));
			return;
		}
		
		if (!deleteScript(startDir)) {
			error("Could not delete script file.");
			ip.setVariable(VARIABLE_STATUS, ip.getValue("ERRORS"));
			ip.setVariable(VARIABLE_ERROR_DESC, ip.getValue("RUNUNIX_DLTSHELL"));
			return;
		}
		
		// completed normally
		log("Return from shell script.");
		ip.setVariable(VARIABLE_STATUS, ip.getValue("SUCCESS"));
	}

	public void uninstall(UninstallerProxy uip) { }
	public String getInstallStatusMessage() {
		return null;
	}

	public String getUninstallStatusMessage() {
		return null;
	}

	/**
	 * Writes a shell script that changes to dir and runs the executable with its arguments.
	 * @param executable path to executable
	 * @return true on success
	 */
	private boolean createScript(String executable, String args, String dir) {
		
		// The script path is the directory plus "/TEMP.sh", e.g. "/opt/app" gives
		// "/opt/app/TEMP.sh".
		File batfile = new File(dir + "/" + SHELLSCRIPT);
		
		// An existing file is reused and later overwritten; the file is created only when it is
		// absent.
		try {
			if (!batfile.exists())
				batfile.createNewFile();
		}
		catch (IOException ioe) {
			error("Could not create shell script file!");
			ioe.printStackTrace(System.out);
			return false;
		}
		
		// The file is written only if it exists and is writable at this point; otherwise the step
		// fails.
		if (batfile.exists() && batfile.canWrite()) {
			String sep = System.getProperty("line.separator");

			StringBuffer buffer = new StringBuffer();
			// The script has two lines: a cd into the directory, then the executable and its
			// arguments joined by one space, e.g. "setup" and "-q" give "setup -q".
			buffer.append("cd \"/" + dir + "/\"" + sep);
			buffer.append(executable + " " + args + sep);

			try {
				FileOutputStream fos = new FileOutputStream(batfile);
				// getBytes uses the platform default charset.
				fos.write(buffer.toString().getBytes());
				fos.flush();
				fos.close();
			}
			catch (FileNotFoundException fnfe) {
				fnfe.printStackTrace(System.out);
				return false;
			}
			catch (IOException ioe) {
				ioe.printStackTrace(System.out);
				return false;
			}
		}
		else {
			error("Could not create script file!");
			return false;
		}
		
		return true;
	}
	
	private boolean callScript(String dir) {
		
		// These two strings are only used in log messages; the processes are started from separate
		// argument lists.
		String chmodCommand = new String("sudo chmod +x " + dir + "/" + SHELLSCRIPT);
		String command = new String("sudo " + dir + "/" + SHELLSCRIPT);
		
		try {
			log("Running " + chmodCommand);
			// chmod runs first so the script can be executed; the code waits for it but does not
			// check its exit code.
			Process p = Runtime.getRuntime().exec(new String[] { "sudo", "chmod", "+x", dir + "/" + SHELLSCRIPT });
			p.waitFor();
			
			log("Running " + command);
			// stderr is merged into stdout and all output is discarded, so the child cannot stall
			// on a full pipe; only the exit code is inspected.
			p = new ProcessBuilder("sudo", dir + "/" + SHELLSCRIPT).redirectErrorStream(true)
					.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			p.waitFor();

			log("Process returned " + p.exitValue());
			// Any non-zero exit code from the script makes the step fail.
			if (p.exitValue() != 0) {
				return false;
			}
		}
		catch (IOException ioe) {
			ioe.printStackTrace(System.out);
			return false;
		}
		catch (InterruptedException ie) {
			ie.printStackTrace(System.out);
			return false;
		}
		
		return true;
	}
	
	private boolean deleteScript(String dir) {
		
		return true;
	}
	
	private void log(String message) {
		System.out.println("RunUNIXCmdSudo INFO: " + message);
	}

	private void error(String message) {
		System.out.println("RunUNIXCmdSudo ERROR: " + message);
	}
	
}
