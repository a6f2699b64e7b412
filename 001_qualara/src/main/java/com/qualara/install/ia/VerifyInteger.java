/*
 * Checks whether VAR_VI_NUMBER holds text that Integer.parseInt accepts. It reports the result
 * through VAR_VI_STATUS.
 */
package com.qualara.install.ia;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * <code>VerifyInteger.java</code>
 * Verify that a variable is an integer
 * 
 * Our IA properties:
 * 		$VAR_VI_NUMBER$			VAR_VI_STATUS			SUCCESS, FAILED
 */

public class VerifyInteger extends CustomCodeAction {
	
	// Messages 
	private final static String FAILED = "FAILED";
	/**
	 * Names of installer variables; their values, not these strings, are copied into the status.
	 */
	private final static String SUCCESS = "SUCCESS";
	
	
	// IA variables
	public final static String VARIABLE_STATUS = "VAR_VI_STATUS";
	public final static String VARIABLE_NUMBER = "$VAR_VI_NUMBER$";

	
	public void install(InstallerProxy ip) {

		// The value is trimmed, so " 42 " counts as an integer.
		String num = ip.substitute(VARIABLE_NUMBER).trim();
		
		if (num == null) {
			ip.setVariable(VARIABLE_STATUS, ip.getValue(FAILED));
		}
		else {
			try {
				// parseInt accepts an optional sign and values within int range: "-5" passes,
				// while "2147483648" and an empty string fail.
				Integer.parseInt(num);
				ip.setVariable(VARIABLE_STATUS, ip.getValue(SUCCESS));
			}
			catch (NumberFormatException nfee) {
				ip.setVariable(VARIABLE_STATUS, ip.getValue(FAILED));
			}
		}

	}

	public void uninstall(UninstallerProxy uip) {

	}
	
	public String getInstallStatusMessage() {
	
		return null;
	}

	public String getUninstallStatusMessage() {
	
		return null;
	}
}
