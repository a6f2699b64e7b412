/*
 * Reads three installer variables, parses each as an int, and records in VAR_VNR_STATUS whether
 * the number lies in the inclusive range from floor to ceiling. The stored status is whatever
 * ip.getValue returns for the key SUCCESS, FAILED or INVALID.
 */
package com.qualara.install.ia;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class VerifyNumRange extends CustomCodeAction{

	private static final String FAILED = "FAILED";
	private static final String SUCCESS = "SUCCESS";
	private static final String INVALID = "INVALID";
	public static final String VARIABLE_STATUS = "VAR_VNR_STATUS";
	public static final String VARIABLE_NUMBER = "$VAR_VNR_NUMBER$";
	public static final String VARIABLE_CEILING = "$VAR_VNR_UPPER$";
	public static final String VARIABLE_FLOOR = "$VAR_VNR_LOWER$";

	public void install(InstallerProxy ip) {
		String resolvedNum = ip.substitute(VARIABLE_NUMBER).trim();
		String resolvedCeil = ip.substitute(VARIABLE_CEILING).trim();
		String resolvedFloor = ip.substitute(VARIABLE_FLOOR).trim();

		//verify parameters are numbers
		try{
			// Any parse failure lands in the catch and sets INVALID, whether the value is empty,
			// non-numeric or outside the int range.
			int num = Integer.parseInt(resolvedNum);
			int ceil = Integer.parseInt(resolvedCeil);
			int flr = Integer.parseInt(resolvedFloor);

			// verify num is within range [floor,ceiling]
			if(ceil >= num && num >= flr){
				// Both bounds count: with floor 1 and ceiling 10, the number 10 gives SUCCESS and
				// 11 gives FAILED. A floor above the ceiling always fails.
				ip.setVariable(VARIABLE_STATUS,ip.getValue(SUCCESS));
			} else{
				ip.setVariable(VARIABLE_STATUS,ip.getValue(FAILED)); 
			}
		}catch(Exception nfee){
			System.out.println("Invalid number exception caught in VerifyNumRange");
			nfee.printStackTrace(System.out);
			ip.setVariable(VARIABLE_STATUS,ip.getValue(INVALID));

		}
	}

	public void uninstall(UninstallerProxy uip) {
		return;
	}
	public java.lang.String getInstallStatusMessage() { return null; }
	public java.lang.String getUninstallStatusMessage() { return null; }

}
