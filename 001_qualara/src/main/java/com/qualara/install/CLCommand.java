package com.qualara.install;

import com.ibm.wizard.platform.as400.IBMAS400PpkUtils;
import com.ibm.wizard.platform.as400.service.os400.OS400Service;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

/**
 * CLCommand is a WizardAction which allows execution of a CL command on the System i.
 * It <b>does not</b> take a library list, path, or credentials, all it does is execute
 * these commands.
 */
public class CLCommand extends WizardAction {
    
    private String message;
    private String command;
    /**
     * One-element arrays: only a single parameter string is ever passed to the command.
     */
    private String[] parms = new String[1];
    private String[] rParms = new String[1];
    private int retVal;
    
    /** Creates a new instance of CLCommand */
    public CLCommand() {
        message = new String("The message goes here.");
        command = new String("");
    }

    public void build(WizardBuilderSupport wbs) {
	IBMAS400PpkUtils.addDependentClasses(wbs);
	super.build(wbs);
    }
    
    /** Runs the upper-cased command with the resolved parameter on the System i.
     *  retVal becomes 1 on success, 2 if the signon was canceled, otherwise 0.
     */
    public void execute(WizardBeanEvent except) {

        // Defaults to "The message goes here." if setMessage was never called.
        getState().setStatusDescription(resolveString(message));

        // Reset so a previous run's result never leaks into this one.
        retVal = 0;

        try {

            OS400Service os = (OS400Service)this.getServices().getService("os400Service");

            // A null parms[0] passes through resolveString and may fail; any such throw sets
            // retVal to 0.
            rParms[0] = new String(resolveString(parms[0]));
            // The command is upper-cased but the parameter keeps its case, since values may be
            // case-sensitive.
            if(os.runCLCommand(os.getAS400(), resolveString(command).toUpperCase(), rParms))
                retVal = 1;

        } catch (Throwable t) {

            // String.valueOf guards against a null message; only this exact text maps to 2.
            if ( "Signon was canceled.".compareTo(String.valueOf(t.getMessage())) == 0) {
                retVal = 2;
            } else {
                retVal = 0;
            }
        }
    }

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
        return parms[0];
    }

    public void setParms(String parameters){
        parms[0] = new String (parameters);
    }

    public void setRetVal(int typeVal) {
        retVal = typeVal;
    }

    public int getRetVal() {
        return retVal;
    }

}
