/*
 * Looks up the local host name as a wizard step so later steps can read it through getMachineName.
 */
package com.qualara.install;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class GetMachineName extends WizardAction {

	private String machineName = null;
	private String description;

	/* (non-Javadoc)
	 * @see com.installshield.wizard.WizardAction#build(com.installshield.wizard.WizardBuilderSupport)
	 */
	public void build(WizardBuilderSupport wbs) {
		super.build(wbs);
		
	}

	/* (non-Javadoc)
	 * @see com.installshield.wizard.WizardAction#execute(com.installshield.wizard.WizardBeanEvent)
	 */
	public void execute(WizardBeanEvent wbe) {
		getState().setStatusDescription(resolveString(description));
		try {
			// Resolves the local address and asks it for its host name.
			machineName = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException uhe) {
			// On failure only the stack trace is printed, and machineName keeps its previous
			// value, which is null on the first run.
			uhe.printStackTrace();
		}
		
		return;
	}
	
	public String getDescription() {
		return description;
	}

	/**
	 * @param string
	 */
	public void setDescription(String string) {
		description = string;
	}

	public String getMachineName() {
		return machineName;
	}

	/**
	 * Reports this action to the wizard as not synchronous.
	 */
	public boolean isSynchronous() {
		return false;
	}

}
