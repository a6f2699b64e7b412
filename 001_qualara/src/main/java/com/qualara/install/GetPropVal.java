/*
 * Runs a CL command on the AS400 host through the wizard's os400Service to read one property
 * value, and keeps the reply for later wizard steps. execute resolves and trims the library,
 * property-file and property-name settings, then builds the command from them. It stores the text
 * of the first returned message, minus its last character, in propval, which getPropval exposes.
 */
package com.qualara.install;

import com.ibm.as400.access.AS400Message;
import com.ibm.wizard.platform.as400.service.os400.OS400Service;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;

import javax.swing.JOptionPane;

/*
 *  Reads in a property value from a specified AS400 library and property filename
 */
public class GetPropVal extends WizardAction {
	private String library;
	private String propfile;
	private String propname;
	private String propval;
	private String message;
	
	public GetPropVal() {
		propval="";
	}
	
	public void execute(WizardBeanEvent wbe) {
		String resolvedLib= resolveString(this.library);
		resolvedLib=resolvedLib.trim();
		String resolvedPropF = resolveString(this.propfile);
		resolvedPropF=resolvedPropF.trim();
		String resolvedPropN = resolveString(this.propname);
		resolvedPropN=resolvedPropN.trim();
		getState().setStatusDescription(resolveString(this.message));
		try{
			// Each resolved value is wrapped in single quotes as a CL parameter. Because the
			// command is qualified with QTEMP, it must already exist in this job's QTEMP library.
			String command = "QTEMP/GETPROPVAL LIB('"+resolvedLib+"') PROPFILE('"+resolvedPropF+"') "+
			"PROPNAME('"+resolvedPropN+"')";
			OS400Service os = (OS400Service)getServices().getService("os400Service");
		    AS400Message[] messages = os.runCLCommand(command);
		    String m = messages[0].getText();
		    // Drops the last character of the reply, so a reply text of "abc1" is stored as "abc".
		    propval = m.substring(0,m.length()-1);
		}catch(Exception e){
			// On any failure, including an empty message array, the exception text is shown in a
			// dialog and propval keeps its previous value (empty at first).
			JOptionPane.showMessageDialog(null, e.toString());
		}
	}
	public String getLibrary() {
		return this.library;
	}
	public String getPropfile() {
		return this.propfile;
	}
	public String getPropname() {
		return this.propname;
	}
	public String getPropval() {
		return this.propval;
	}
	public void setLibrary(String string) {
		this.library=string;
	}
	public void setPropfile(String string) {
		this.propfile=string;
	}
	public void setPropname(String string) {
		this.propname=string;
	}
	public String getMessage() {
		return this.message;
	}
	public void setMessage(String string) {
		message= string;
	}
}
