package com.qualara.install;

import com.ibm.as400.access.AS400Message;
import com.ibm.wizard.platform.as400.IBMAS400PpkUtils;
import com.ibm.wizard.platform.as400.service.os400.OS400Service;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import javax.swing.JOptionPane;

/**
 * ApplyPatch is a WizardAction which allows execution of a CL command on the System i.
 * It <b>does not</b> take a library list, path, or credentials.
 */
public class ApplyPatch extends WizardAction {
    
    private String message;
    private String command;
    private String parms;
    private String retVal;

    
    /** Creates a new instance of ApplyPatch */
    public ApplyPatch() {
        message = new String("The message goes here.");
        command = new String("");
    }

    public void build(WizardBuilderSupport wbs) {
	IBMAS400PpkUtils.addDependentClasses(wbs);
	super.build(wbs);
    }
    
    /** Runs the command with its parameters on the System i and sets retVal
     *  to "SUCCESS" if the last returned message has type 1, otherwise "FAILED".
     */
    public void execute(WizardBeanEvent except) {

        getState().setStatusDescription(resolveString(message));

        // Preset so any exception, including an empty message array, leaves "FAILED".
        retVal = "FAILED";


        try {

            OS400Service os = (OS400Service)this.getServices().getService("os400Service");

            // A null parms resolves into the command text; the two parts are always joined by one
            // space.
            String resolvedCommand = resolveString(command) + " " + resolveString(parms);
            
            AS400Message[] messages = os.runCLCommand(resolvedCommand);

            // Only the last returned message decides the outcome; an empty array throws and is
            // reported by the dialog below.
            int type = messages[messages.length-1].getType();
            // This local shadows the message field and is not used further.
            AS400Message message = messages[messages.length-1];

            // if type == 1 then successful else failure...
            if ( type == 1) {
                retVal = "SUCCESS";
            }


        } catch (Throwable t) {

                // Catches Throwable so that no failure stops the wizard; retVal stays "FAILED".
                JOptionPane.showMessageDialog(null, t.toString() );
        }
    }

    /**
     * Indicates if this action should happen in the background 
     * (meaning that execution of the wizard can continue in the event 
     * processing thread.
     */
    public boolean isSynchronous() {
        return false;
    }

        /**
     * Returns a String representing this action.
     */
    public String toString() {
	return "CLCommand";
    }
    
    public String getMessage(){
        return message;
    }
    
    public void setMessage(String msg){
        message = msg;
    }

    public String getCommand(){
        return command;
    }
    
    public void setCommand(String cmd){
        command = cmd;
    }
    
    public String getParms(){
        return parms;
    }
    
    public void setParms(String parameters){
        // Throws NullPointerException if parameters is null.
        parms = new String (parameters);
    }
    
    public String getRetVal(){
        return retVal;
    }


    
}
