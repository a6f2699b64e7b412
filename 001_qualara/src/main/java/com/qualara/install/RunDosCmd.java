/*
 * Runs a configured command line on Windows by writing it into a TEMP.bat file in the start
 * directory and executing that file. execute resolves the executable, arguments and directory,
 * creates the batch file, pauses five seconds, then runs it and waits for it to finish. retVal
 * ends as SUCCESS, ERROR_CRTBAT or ERROR_CALLBAT and is read through getRetVal.
 */
package com.qualara.install;

import com.ibm.wizard.platform.as400.IBMAS400PpkUtils;
import com.installshield.wizard.AsynchronousWizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class RunDosCmd extends AsynchronousWizardAction {
	
	private static final String BATFILE = "TEMP.bat";

	private static final String ERROR_CRTBAT = "ERROR_CRTBAT";
	private static final String ERROR_CALLBAT = "ERROR_CALLBAT";
	private static final String ERROR_DLTBAT = "ERROR_DLTBAT";	

	private String args;
	private String executable;
	private String startDir;
	private String message;
	private String retVal;

	/* (non-Javadoc)
	 * @see com.installshield.wizard.AsynchronousWizardAction#build(com.installshield.wizard.WizardBuilderSupport)
	 */
	public void build(WizardBuilderSupport wbs) {
		// Adds the dependent classes from IBMAS400PpkUtils to the build before the default build
		// step runs.
		IBMAS400PpkUtils.addDependentClasses(wbs);
		super.build(wbs);
	}
	public void execute(WizardBeanEvent wbe)
	{
		getState().setStatusDescription(resolveString(message));
		
		// should probably check for nulls here
		String resolvedEXE = resolveString(executable);
		String resolvedARGS = resolveString(args);
		String resolvedDIR = resolveString(startDir);

		System.out.println("INFO: Creating bat file.");
		// A false result stops execute before any process is started.
		if(!createBat(resolvedEXE,resolvedARGS,resolvedDIR))
		{
			System.out.println("ERROR: Unable to create bat file.");
			retVal = ERROR_CRTBAT;
			
			return;
		}
		
		// give the file system time to sort itself out
		try{Thread.sleep(5000);}catch(InterruptedException ie){}	
		
		System.out.println("INFO: Calling bat file.");			
		// Success here means that the process started and ended with exit value 0.
		if( !callBat(resolvedDIR) )
		{
			System.out.println("ERROR: Calling bat file failed.");
			retVal = ERROR_CALLBAT;
			
			return;
		}
		System.out.println("INFO: Return from bat file.");

		retVal = "SUCCESS";
	}
	
	/**
	 * An existing TEMP.bat is reused, and its contents are replaced because FileOutputStream
	 * truncates it. Example: for dir C:\work, executable setup.exe and args -s, the lines are
	 * pushd "C:\work", setup.exe -s>> exec.log and popd, so the output is appended to exec.log in
	 * that directory. Returns false if the file cannot be created or written.
	 */
	private boolean createBat(String executable, String args, String dir)
	{
		File batfile = new File( dir + "\\" + BATFILE );
		
		try
		{
			if( !batfile.exists() )	{
				batfile.createNewFile();
			}
		}
		catch( IOException ioe )
		{
			System.out.println("ERROR: Could not create bat file!");
			ioe.printStackTrace(System.out);
			return false;
		}
		
		// check that we can write to the file and then do so, making sure
		// to use the appropriate line seperator for this system (Windows and
		// UNIX have different representations)
		if( batfile.exists() && batfile.canWrite() )
		{
			String sep = System.getProperty("line.separator");
			
			StringBuffer buffer = new StringBuffer();
			buffer.append( "pushd \"" + dir + "\"" + sep );
			buffer.append( executable + " " + args + ">> exec.log" + sep);
			buffer.append( "popd " + sep );
			
			try
			{
				FileOutputStream fos = new FileOutputStream( batfile);
				// getBytes uses the JVM's default charset, so non-ASCII paths are encoded
				// according to how the running JVM is set up.
				fos.write( buffer.toString().getBytes() );
				fos.flush();
				fos.close();
			}
			catch( FileNotFoundException fnfe )
			{
				fnfe.printStackTrace(System.out);
				return false;
			}
			catch( IOException ioe )
			{
				ioe.printStackTrace(System.out);
				return false;
			}
			
			return true;
		}
		
		System.out.println("ERROR: Could not create bat file!");
		return false;
	}
	
	private boolean callBat( String dir )
	{
		// The batch file is run by its full path; the pushd line inside it moves into dir before
		// the executable starts.
		String command = new String( dir + "\\" + BATFILE );
		System.out.println("Running " + dir + "\\" + BATFILE );
		
		try
		{
			System.out.println("INFO: starting process");
			// The output is discarded, so a child that writes much cannot fill its pipe and block.
			Process p = new ProcessBuilder(command).redirectErrorStream(true)
					.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			System.out.println("INFO: waiting for completion");
			p.waitFor();
			System.out.println("INFO: process finished");
			System.out.println("Process returned " + p.exitValue());
			// Any non-zero exit value, or an IOException or interrupt while starting or waiting,
			// makes callBat return false.
			if( p.exitValue() != 0 )
			{
				return false;
			}
		}
		catch( IOException ioe )
		{
			ioe.printStackTrace(System.out);
			return false;
		}
		catch( InterruptedException ie )
		{
			ie.printStackTrace(System.out);
			return false;
		}
		
		return true;
	}
	
	private boolean deleteBat( String dir )
	{
		return true;
	}

	public String getArgs() {
		return args;
	}

	public String getExecutable() {
		return executable;
	}

	public void setArgs(String string) {
		args = string;
	}

	public void setExecutable(String string) {
		executable = string;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String string) {
		message = string;
	}

	public String getStartDir() {
		return startDir;
	}

	public void setStartDir(String string) {
		startDir = string;
	}

	public String getRetVal() {
		return retVal;
	}

}
