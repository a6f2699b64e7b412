package com.qualara.install;

import com.ibm.as400.access.AS400Message;
import com.ibm.wizard.platform.as400.IBMAS400PpkUtils;
import com.ibm.wizard.platform.as400.service.os400.OS400Service;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import javax.swing.JOptionPane;

/**
 * Calls CHKUSERAUT from the given library and stores its reply text, without the last character,
 * in retVal.
 */
public class ChkAuth extends WizardAction {

	private String message;
	private String library;
	private String retString;
	private String retVal;
	
	public void build(WizardBuilderSupport builder){
     	IBMAS400PpkUtils.addDependentClasses(builder);
	    super.build(builder);
    }
	
	public void execute(WizardBeanEvent evt){

	 // Initialize retString
	 retString = "NOTRUN";

	// Set the message passed in as the current status description
		 getState().setStatusDescription(resolveString(message));

	   try {
	     // Create the String command to perform the CALL CHKUSERAUT

		  String resolvedLib = resolveString(library);
		  String command;

	      command = "CALL " + resolvedLib + "/CHKUSERAUT";
	      
	      // Get the service for running CL commands on the AS400
	      OS400Service os = (OS400Service)getServices().getService("os400Service");

		  //Run the Current Command
	      AS400Message messages[] = os.runCLCommand(command);

	      //get the return string from the command execution
	      String m = messages[0].getText();
		  
		  //get rid of the period and put the return string in retString
		  retString = m.substring(0,m.length() - 1);
          // retVal receives the text itself; evalRet is never called here, so retVal is not a
          // numeric code.
          retVal = retString;  
		  
	   } catch (Exception e) {
			// On any failure retVal keeps its previous value and retString may stay "NOTRUN".
			JOptionPane.showMessageDialog(null,e.toString());
	   }
		}
		
	/**
	 * Maps reply words to codes "1" to "9", with "0" for anything unknown; it is never called in
	 * this class.
	 */
	private void evalRet(){
		/* Set retVal based on command's return string */
					
		if(retString.equalsIgnoreCase("SUCCESS")){
			retVal = "1";
		} else if(retString.equalsIgnoreCase("PARMSFILE")){
			retVal = "2";
		} else if(retString.equalsIgnoreCase("OSLEVEL")){
			retVal = "3";
		} else if(retString.equalsIgnoreCase("OSUNKNOWN")){
			retVal = "4";
		} else if(retString.equalsIgnoreCase("SETVERSION")){
			retVal = "5";
		} else if(retString.equalsIgnoreCase("JAVAQSHELL")){
			retVal = "6";
		} else if(retString.equalsIgnoreCase("JAVAJDK")){
			retVal = "7";
		} else if(retString.equalsIgnoreCase("JAVATOOLBX")){
			retVal = "8";
		} else if(retString.equalsIgnoreCase("HOSTSERVER")){
			retVal = "9";
		} else {  // command return unknown
			retVal = "0";
		}

	}

    //Set and return the current message
    public String getMessage(){return message;}
    
    public void setMessage(String s){message = s;}
    
    //Set and return the library here
    public String getLibrary(){return library;}
    
    public void setLibrary(String s){library = s;}
	
    public String getRetVal(){ return retVal; }
	
	public void setRetVal(String i){ retVal = i; }
	
    //runs asynchronously
	public boolean isSynchronous(){return false;}
}
