package com.qualara.install;

import com.ibm.as400.access.AS400Message;
import com.ibm.wizard.platform.as400.IBMAS400PpkUtils;
import com.ibm.wizard.platform.as400.service.os400.OS400Service;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import javax.swing.JOptionPane;

/**
 * Calls QTEMP/CHKANZVER for a library and stores the first reply text, minus its last character,
 * in retVal.
 */
public class ChkAnzVer extends WizardAction {

	private String message;
	private String retVal;
	private String library;
	
	public void build(WizardBuilderSupport builder){
     	IBMAS400PpkUtils.addDependentClasses(builder);
	    super.build(builder);
    }
	
	public void execute(WizardBeanEvent evt){
	  String resolvedLib = resolveString(library);
	  // Trimmed because the name is placed inside the quoted PARM value.
	  resolvedLib = resolvedLib.trim();

	// Set the message passed in as the current status description
		 getState().setStatusDescription(resolveString(message));

	   try {
	     // Create the String command to perform the CALL ChkAnzVer

	      String command = "CALL QTEMP/CHKANZVER PARM('" + resolvedLib + "')";
	      
	      // Get the service for running CL commands on the AS400
	      OS400Service os = (OS400Service)getServices().getService("os400Service");

	      // An empty reply throws on messages[0]; the catch shows it in a dialog and leaves retVal
	      // unchanged.
	      AS400Message messages[] = os.runCLCommand(command);

	      // drop the trailing period of the returned text
	      String m = messages[0].getText();
	      // Example: "V10R1." becomes "V10R1". An empty text throws and is shown in the dialog.
	      retVal = m.substring(0,m.length() - 1);

		  
	   } catch (Exception e) {
			JOptionPane.showMessageDialog(null,e.toString());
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
	
	public boolean isSynchronous(){return false;}
}
