/*
 * Checks three wizard inputs for an AS400 install and reports each result as the string YES or NO.
 * execute resolves the library name, port and password settings and hands each to its own check.
 * verifyLib applies the naming rules locally, verifyPort parses the port and checks its range, and
 * verifyPass asks the os400Service for a host connection. Later steps read lib_ok, port_ok and
 * pass_ok through the getters.
 */
package com.qualara.install;

import com.ibm.wizard.platform.as400.IBMAS400PpkUtils;
import com.ibm.wizard.platform.as400.service.os400.OS400Service;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

/*
 *  Validates user input that has been entered into text fields (for the AS400).
 */
public class InputQualifier extends WizardAction {
	
	/**
	 * Inclusive bounds for an accepted port.
	 */
	private static final int MINPort = 10000;
	private static final int MAXPort = 65535;
	private String lib_ok;
	private String pass_ok;
	private String port_ok;
	private String libname;
	private String password;
	private String port;

	@Override
	public void build(WizardBuilderSupport builder) {
		// Adds the AS400 support classes to the build before the standard build step.
		IBMAS400PpkUtils.addDependentClasses(builder);
		super.build(builder);
	}
	
	public void execute(WizardBeanEvent event) {
		// All three flags are reset to NO first, so a flag reads YES only if its check passed on
		// this run.
		this.lib_ok = new String("NO");
		this.pass_ok = new String("NO");
		this.port_ok = new String("NO");
		
		String resolveLib = resolveString(this.libname);
		String resolvePort = resolveString(this.port);
		String resolvePass = resolveString(this.password);

		if (verifyLib(resolveLib)) {
			this.lib_ok = new String("YES");
		}
		if (verifyPort(resolvePort)) {
			this.port_ok = new String("YES");
		}
		if (verifyPass(resolvePass)) {
			this.pass_ok = new String("YES");
		}
	}

	private boolean verifyLib(String s) {
		// Table of 31 characters; a library name containing any of them is rejected.
		char[] invalidChars = new char[31];
		invalidChars[0] = (char)0x7E;
		invalidChars[1] = (char)0x21;
		invalidChars[2] = (char)0x25;
		invalidChars[3] = (char)0x5E;
		invalidChars[4] = (char)0x26;
		invalidChars[5] = (char)0x2A;
		invalidChars[6] = (char)0x28;
		invalidChars[7] = (char)0x29;
		invalidChars[8] = (char)0x2D;
		invalidChars[9] = (char)0x2B;
		invalidChars[10] = (char)0x3D;
		invalidChars[11] = (char)0x7B;
		invalidChars[12] = (char)0x7D;
		invalidChars[13] = (char)0x5B;
		invalidChars[14] = (char)0x5D;
		invalidChars[15] = (char)0x7C;
		invalidChars[16] = (char)0x5C;
		invalidChars[17] = (char)0x3B;
		invalidChars[18] = (char)0x3A;
		invalidChars[19] = (char)0x27;
		invalidChars[20] = (char)0x22;
		invalidChars[21] = (char)0x3C;
		invalidChars[22] = (char)0x3E;
		invalidChars[23] = (char)0x2C;
		invalidChars[24] = (char)0x2F;
		invalidChars[25] = (char)0x3F;
		invalidChars[26] = (char)0x40;
		invalidChars[27] = (char)0x23;
		invalidChars[28] = (char)0x24;
		invalidChars[29] = (char)0x2E;
		invalidChars[30] = (char)0x20;

		// Trimming first means surrounding spaces neither fail the character check nor count
		// toward the length.
		s = s.trim();
		// System libraries are not allowed
		if (s.equalsIgnoreCase("QSYS")) {	
			return false;
		}
		if (s.equalsIgnoreCase("QTEMP")) {	
			return false;
		}
		if (s.equalsIgnoreCase("QGPL")) {	
			return false;
		}
		// Accepts 1 to 10 characters after trimming, so an 11-character name or an empty one
		// fails.
		if ((s.length() > 10) || (s.length() == 0)) {
			return false;
		}
		for(int i = 0; i < s.length(); i++) {	
			for(int j = 0; j < invalidChars.length; j++) {	
				if(s.charAt(i) == invalidChars[j]) {
					return false;
				}
			}
		}
		return true;
	}
	
	private boolean verifyPass(String s) {
		try {
			// A missing, empty or blank password counts as valid without contacting the host.
			if(s == null || s.trim().equalsIgnoreCase("")) {
				return true;
			}
			OS400Service os = (OS400Service)getServices().getService("os400Service");
			// Only whether getAS400 completes matters. Any exception or error, including an
			// unavailable service, makes the check fail.
			os.getAS400();
			return true;
		}catch(Exception e) {
			return false;
		}catch(Throwable t) {
			return false;
		}
	}
	
	private boolean verifyPort(String s) {
		try {
			// "10000" and "65535" pass while "9999" and "65536" fail. Null or non-numeric text
			// throws and is reported as invalid.
			int i = Integer.parseInt(s);
			if((i < MINPort) || (i > MAXPort)) {
				return false;
			}
			return true;
		}catch(Exception e) {
			return false;
		}
	}

	public String getLib_ok() {
		return this.lib_ok;
	}
	public String getLibname() {
		return this.libname;
	}
	public String getPass_ok() {
		return this.pass_ok;
	}
	public String getPassword() {
		return this.password;
	}
	public String getPort() {
		return this.port;
	}
	public String getPort_ok() {
		return this.port_ok;
	}
	public void setLibname(String libname) {
		this.libname = libname;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setPort(String port) {
		this.port = port;
	}
}
