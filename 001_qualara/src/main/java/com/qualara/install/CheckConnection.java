/*
 * Reports whether the os400Service holds a live host connection, leaving "YES" or "NO" for
 * getConnected to read after execute.
 */
package com.qualara.install;

import com.ibm.wizard.platform.as400.IBMAS400PpkUtils;
import com.ibm.wizard.platform.as400.service.os400.OS400Service;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

public class CheckConnection extends WizardAction {
	private String connected;
	
	public void build(WizardBuilderSupport builder){
     	IBMAS400PpkUtils.addDependentClasses(builder);
	    super.build(builder);
    }
	
	
	public void execute(WizardBeanEvent evt){
		try {
		 // Starts at NO, so a disconnected host, a missing service or any thrown exception all
		 // leave NO.
		 connected = new String("NO");
	     OS400Service os = (OS400Service)getServices().getService("os400Service");
		 if(os.getAS400().isConnected()){
		 	connected = new String("YES");
		 }
	   } catch (Exception e){
		 connected = new String("NO");
		}
	}
	
	public String getConnected(){
	 return connected;
	}
	
	/**
	 * Returning false marks the check as asynchronous, as the sibling actions do.
	 */
	public boolean isSynchronous(){
	 return false;
	}
}
