/*
 * Reads the host CCSID through the os400Service connection and checks it against a reject list
 * built in the constructor. It leaves "VALID", "INVALID" or "FAILED" in retVal, and the CCSID as
 * text.
 */
package com.qualara.install;

import com.ibm.as400.access.AS400;
import com.ibm.wizard.platform.as400.IBMAS400PpkUtils;
import com.ibm.wizard.platform.as400.service.os400.OS400Service;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JOptionPane;

public class ChkCCSID extends WizardAction {
	
	private String retVal;
	private String CCSID;
	/**
	 * Holds the CCSIDs, as strings, that execute reports as INVALID; the constructor adds only
	 * "5026".
	 */
	private Vector invalid;
	
	public void build(WizardBuilderSupport builder){
		IBMAS400PpkUtils.addDependentClasses(builder);
		super.build(builder);
	}
	
	public ChkCCSID(){
		super();
		invalid = new Vector();
		invalid.add("5026");
	}
	
	/**
	 * Both sides are trimmed and compared case-insensitively, so " 5026" also matches; an empty
	 * list makes every CCSID valid.
	 */
	private boolean isValidCCSID(String ccsid){
		boolean valid = true;
		for(Enumeration e = this.invalid.elements(); e.hasMoreElements() ;){
			String listItem = (String)e.nextElement();
			if(ccsid.trim().equalsIgnoreCase(listItem.trim())){
				valid = false;
				break;
			} 
		}
		return valid;
	}
	
	public void execute(WizardBeanEvent evt){
		// FAILED remains only when the service lookup throws ServiceException, after the error
		// dialog is shown.
		retVal = "FAILED";
		try{
			OS400Service os = (OS400Service)getServices().getService("os400Service");
			AS400 as400 = os.getAS400();
			Integer id = new Integer(as400.getCcsid());  
			CCSID = id.toString();
			if(isValidCCSID(CCSID)){
				retVal = "VALID";
			} else {
				retVal = "INVALID";
			}
		} catch (ServiceException se){
			JOptionPane.showMessageDialog(null,se.toString());
		}
	}
	
	public String getCCSID(){ return CCSID; }
	public String getRetVal(){ return retVal; }
	
}
