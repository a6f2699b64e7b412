package com.qualara.install;

import com.ibm.as400.access.AS400Message;
import com.ibm.wizard.platform.as400.IBMAS400PpkUtils;
import com.ibm.wizard.platform.as400.service.os400.OS400Service;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import javax.swing.JOptionPane;

/**
 * Calls the DEPLOYANZ program in the given library through the OS/400 service,
 * passing the library and port, and keeps the first returned message text.
 */
public class deployAnz extends WizardAction  {

	private String message;
	private String command;
	private String library;
	private String port;
	private String retVal;
	
	/**
	 * Default Constructor
	 */
	public deployAnz() {
		super();
		message="The message goes here.";
		command="";
		library="";
		port="";
	}

public void build(WizardBuilderSupport wbs)
   	{
	IBMAS400PpkUtils.addDependentClasses(wbs);
	super.build(wbs);
   	}

	// Executes when the action fires.
	public void execute(WizardBeanEvent wba)
	{
		getState().setStatusDescription( resolveString( message ) );
		// The library name is upper-cased for CL. A null from resolveString throws outside the
		// try.
		String resolvedLib = resolveString(library).toUpperCase();
		String resolvedPort = resolveString(port);
		// Example: library "mylib", port "8080" gives CALL MYLIB/DEPLOYANZ PARM('MYLIB' '8080').
		String command = "CALL " + resolvedLib + "/DEPLOYANZ PARM('" + resolvedLib + "' '" + resolvedPort + "')";

		OS400Service os;
		try
		{
			os = (OS400Service)getServices().getService("os400Service");
			AS400Message[] messages = os.runCLCommand(command);

			// An empty message array throws, and that error is shown through the catch below.
			retVal=messages[0].getText();

			// drop the last character of the message text
			retVal = retVal.substring(0, (retVal.length()-1));
		}
		catch(Throwable t)
		{
			JOptionPane.showMessageDialog(null,t.toString());
		}
	}

	/**
	 * @return
	 */
	public String getLibrary()
	{
		return library;
	}

	/**
	 * @return
	 */
	public String getMessage()
	{
		return message;
	}

	/**
	 * @return
	 */
	public String getPort()
	{
		return port;
	}

	/**
	 * @return
	 */
	public String getRetVal()
	{
		return retVal;
	}

	/**
	 * @param string
	 */
	public void setLibrary(String string)
	{
		library = string;
	}

	/**
	 * @param string
	 */
	public void setMessage(String string)
	{
		message = string;
	}

	/**
	 * @param string
	 */
	public void setPort(String string)
	{
		port = string;
	}

	/**
	 * Used to specify if this action does its work
	 * immediately or it is lengthy and requires
	 * invoking the action synchronously.
	 *
	 */
	public boolean isSynchronous() {
		return false;
	}

}
