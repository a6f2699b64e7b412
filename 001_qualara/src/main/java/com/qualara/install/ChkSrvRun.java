package com.qualara.install;

import com.ibm.as400.access.AS400Message;
import com.ibm.wizard.platform.as400.IBMAS400PpkUtils;
import com.ibm.wizard.platform.as400.service.os400.OS400Service;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import javax.swing.JOptionPane;

/**
 * Calls CHKSRVRUN in the given library and sets retVal to "YES" only when the reply is RUNNING.
 */
public class ChkSrvRun extends WizardAction {

	private String message;
	private String retVal;
	private String library;
	
	public void build(WizardBuilderSupport builder){
     	IBMAS400PpkUtils.addDependentClasses(builder);
	    super.build(builder);
    }
	
	public void execute(WizardBeanEvent evt){
	  String resolvedLib = resolveString(library);
	  // Trimmed because the name is used in both the program path and the quoted parameter.
	  resolvedLib = resolvedLib.trim();

	// Set the message passed in as the current status description
		 getState().setStatusDescription(resolveString(message));

	   try {
	     // Create the String command to perform the CALL CHKSRVRUN

	      String command = "CALL " + resolvedLib + "/CHKSRVRUN PARM('" + resolvedLib + "')";

	      // Get the service for running CL commands on the AS400

	      OS400Service os = (OS400Service)getServices().getService("os400Service");

	      AS400Message messages[] = os.runCLCommand(command);

	      // drop the trailing period of the returned text
	      String m = messages[0].getText();
	      // Drops the reply's last character, a period, so "RUNNING." matches.
	      m = m.substring(0,m.length() - 1);
          // Any reply other than RUNNING, compared ignoring case, reads as not running.
          if (!m.equalsIgnoreCase("RUNNING")) {
            retVal = "NO";
          }else{
            retVal = "YES";
		  }  
	   } catch (Exception e) {
			// When the call fails, retVal is left unchanged rather than set to "NO".
			JOptionPane.showMessageDialog(null,e.toString());
	   }
		}

    //Set and return the current message
    public String getMessage(){return message;}
    
    public void setMessage(String s){message = s;}
    
    //Set and return the library here
    public String getLibrary(){return library;}
    
    public void setLibrary(String s){library = s;}
    
    //Set and return the return value
    public String getRetVal(){return retVal;}
    public void setRetVal(String i){retVal=i;}
    //runs asynchronously
	public boolean isSynchronous(){return false;}
}
