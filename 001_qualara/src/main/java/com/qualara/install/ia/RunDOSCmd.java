package com.qualara.install.ia;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Installer action that writes TEMP.bat into the start directory, runs it, and reports the result
 * through VAR_RUNDOS_STATUS.
 */
public class RunDOSCmd extends CustomCodeAction
{
	private static final String VARIABLE_STATUS = "VAR_RUNDOS_STATUS";
	private static final String VARIABLE_ERROR_DESC = "$VAR_ERROR_DESC$";
	
	private static final String VARIABLE_EXEC  = "$VAR_RUNDOS_EXEC$";
	private static final String VARIABLE_ARGS = "$VAR_RUNDOS_ARGS$";
	private static final String VARIABLE_DIR    = "$VAR_RUNDOS_DIR$";
	
	private static final String MESSAGE_KEY = "RUNDOS_MESSAGE";
	
	/**
	 * The name is fixed, so two runs against the same directory use the same file.
	 */
	private static final String BATFILE = "TEMP.bat";
    
	private String executable;
	private String args;
	private String startDir;

    /**
     * This method is the first to be called during installation.
     * @param ip -- the InstallerProxy
    */
    public void install(InstallerProxy ip)
    {
    	//set progress status message
	    ip.setProgressStatusText(ip.getValue(MESSAGE_KEY));
	    
	    //main set.
	    executable = ip.substitute(VARIABLE_EXEC);
	    args = ip.substitute(VARIABLE_ARGS);
	    startDir = ip.substitute(VARIABLE_DIR);
	    
	  //create bat file.
	  	System.out.println("INFO: Creating bat file.");
	    if(!createBat(executable,args,startDir))
	    {
	    	System.out.println("ERROR: Unable to create bat file.");
	    	ip.setVariable(VARIABLE_STATUS, ip.getValue("ERRORS"));
	    	ip.setVariable(VARIABLE_ERROR_DESC, ip.getValue("RUNDOS_CREATEBAT"));
	    	return;
	    }
	    
	    //call bat file.
	   System.out.println("INFO: Calling bat file.");
	    if(!callBat(startDir))
	    {
	    	System.out.println("ERROR: Calling bat file failed.");
	    	ip.setVariable(VARIABLE_STATUS, ip.getValue("ERRORS"));
	    	ip.setVariable(VARIABLE_ERROR_DESC, ip.getValue("RUNDOS_CALLBAT"));
	    	return;
	    }
	    
	    //delete bat file.
	    if(!deleteBat(startDir))
	    {
	    	System.out.println("ERROR: Could not delete bat file.");
	    	ip.setVariable(VARIABLE_STATUS, ip.getValue("ERRORS"));
	    	ip.setVariable(VARIABLE_ERROR_DESC, ip.getValue("RUNDOS_DLTBAT"));
	    	return;
	    }
    	
	    System.out.println("INFO: Return from bat file.");
	    //else set status
	  	ip.setVariable(VARIABLE_STATUS, "SUCCESS");
    }
    
    /**
     * This method is the first to be called during uninstall.
     * @param uip -- the UninstallerProxy
    */
    public void uninstall(UninstallerProxy uip)
    {
    	
    }

    /**
	* This method returns the "Install Status Message"
	* as it appears at the bottom of the Install Progress window.
	*/
    public String getInstallStatusMessage()
    {
    	//Return any text, or return null if you do not require a
    	//special message to be displayed.    	
    	
        return null;    	
    }
    
    /**
	* This method returns the "Uninstall Status Message"
	* as it appears at the bottom of the Uninstall Progress window.
	*/
    public String getUninstallStatusMessage()
    {
    	//Return any text, or return null if you do not require a
    	//special message to be displayed.
    
        return null;            
    }
    
    //creates the TEMP.bat file
    private boolean createBat(String executable, String args, String dir)
    {
    	//declare
    	File batfile = new File(dir + "\\" + BATFILE);
    	
    	//SYSTEM: IF NOT EXISTS: CREATE IT
    	try
    	{
    		//not exists create
    		if(!batfile.exists())
    		{
    			batfile.createNewFile();
    		}
    		
    	}
    	catch(IOException ioe)
    	{
    		System.out.println("ERROR: Could not create bat file!");
    		ioe.printStackTrace(System.out);
    		return false;
    	}
    	    	
    	// An existing TEMP.bat is overwritten completely, because FileOutputStream truncates it.
    	if(batfile.exists() && batfile.canWrite())
    	{	
	    	//SYSTEM: SEPARATOR
	    	String sep = System.getProperty("line.separator");
	    	
	    	//SYSTEM: FILE CONTENT
	    	StringBuffer buffer = new StringBuffer();
	    	
	    	//add directory
	    	buffer.append("pushd \"" + dir + "\"" + sep);
	    	
	    	//executable
	    	buffer.append(executable + " " + args + ">> exec.log" + sep);
	    	
	    	//directory
	    	buffer.append("popd " + sep);
	    	
	    	//file out stream.
	    	try
	    	{
	    		//create stream
	    		FileOutputStream fos = new FileOutputStream(batfile);
	    		
	    		//write
	    		fos.write(buffer.toString().getBytes());
	    		
	    		//flush
	    		fos.flush();
	    		
	    		 //close
	    		fos.close();
	    		
	    		//return true.
	    		return true;
	    		
	    	}
	    	catch(FileNotFoundException fnfe)
	    	{
	    		fnfe.printStackTrace(System.out);
	    		return false;
	    	}
	    	catch(IOException ioe)
	    	{
	    		ioe.printStackTrace(System.out);
	    		return false;
    		}
    	}
    	else
    	{
    		System.out.println("ERROR: Could not create bat file!");
    		return false;
    	}
    }
    
    //calls the bat file in the startDir using TEMP.bat
    private boolean callBat(String dir)
    {
    	
    	//declare
    	String command = new String(dir + "\\" + BATFILE);
    	
    	//print
    	System.out.println("Running " + dir + "\\" + BATFILE);
    	
    	//run
    	try
    	{
    		//system info
    		System.out.println("INFO: starting process");
    		
    		//run
	    	Process p = new ProcessBuilder(command).redirectErrorStream(true)
	    			.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
	    	
	    	System.out.println("INFO: waiting for completion");
	    	
	    	//wait for the process to finish.
	    	p.waitFor();
	    	
	    	//system info
    		System.out.println("INFO: process finished");
	    	
	    	// A nonzero exit value makes callBat return false and the status become ERRORS.
	    	System.out.println("Process returned " + p.exitValue());
	    	if(p.exitValue() != 0)
	    	{
	    		return false;
	    	}
	    	
    		// waitFor is called without reading the process's output streams. The batch file sends
    		// the command's output to exec.log.
    		return true;
    	}
    	catch(IOException ioe)
    	{
    		ioe.printStackTrace(System.out);
    		return false;
    	}
    	catch(InterruptedException ie)
    	{
    		ie.printStackTrace(System.out);
    		return false;
    	}
    }
    
  //the bat file is left in place; always reports success
    private boolean deleteBat(String dir)
    {
    	return true;
    }
}
