/*
 * Finds the newest Python installation recorded in the Windows registry and exposes its install
 * path and version through getPythonLoc and getPythonVer. execute posts the status text, then
 * getPythonInfo picks the highest version subkey under the core key and reads two string values
 * beneath it. Each result ends up as UNKNOWN when the registry service or a read fails, as
 * NOT_INSTALLED when the core key is absent, or as the value read.
 */
package com.qualara.install;

import com.installshield.wizard.AsynchronousWizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.ServiceException;
import com.qualara.install.ia.GetWinPythonInfo;

/**
 * This class returns the location of Python
 */

public class GetPythonLoc extends AsynchronousWizardAction {
    private final static String PYTHON_ROOT_KEY = "Software\\Python\\PythonCore\\";
    private String pythonLoc;
    private String pythonVer;
	private String description;

	@Override
	public void build(WizardBuilderSupport builder) {
		super.build(builder);
        // Declares the registry service as required when the wizard is built; getService below
        // looks it up by the same name.
        builder.putRequiredService("win32RegistryService");
    }
	
	public void execute(WizardBeanEvent event) {
		getState().setStatusDescription(resolveString(description));
		getPythonInfo();
	}

	private void getPythonInfo() {
        // Reset on every run so results never carry over from an earlier execute; both stay
        // UNKNOWN when the registry service can't be obtained.
        pythonLoc = "UNKNOWN";
        pythonVer = "UNKNOWN";
        Win32RegistryService wiz;

        try {
            wiz = (Win32RegistryService) getService("win32RegistryService");
        } catch (ServiceException se) {
            System.out.println("Unable to retrieve Windows service!");
            se.printStackTrace();
            return;
        }

        try {
            // The same hive number is passed to every registry call below.
            int hive = 4;
            if (!wiz.keyExists(hive, PYTHON_ROOT_KEY)) {
                // A missing root key gives NOT_INSTALLED for both values, which callers can tell
                // apart from UNKNOWN.
                pythonLoc = "NOT_INSTALLED";
                pythonVer = "NOT_INSTALLED";
                System.out.println("No Python found.");
                return;
            }

            String[] versions = wiz.getSubkeyNames(hive, PYTHON_ROOT_KEY);
            // Subkeys are compared part by part as integers, so "2.6" beats "2.5" and "3.10" beats
            // "3.9"; a name that is not a plain version number is skipped.
            String max_ver = "0.0";
            for (int i = 0; i < versions.length; ++i) {
                try {
                    if (GetWinPythonInfo.compareVersions(versions[i], max_ver) > 0)
                        max_ver = versions[i];
                }
                catch (NumberFormatException nfe) {
                }
            }

            // The key is built from the subkey name itself.
            pythonLoc = wiz.getStringValue(hive, PYTHON_ROOT_KEY + max_ver
                    + "\\InstallPath\\", "", true);
            pythonVer = wiz.getStringValue(hive, PYTHON_ROOT_KEY + max_ver
                    + "\\InstallPath\\InstallGroup\\", "", true);
            // Strips the prefix, so a value of "Python 2.6" becomes "2.6".
            pythonVer = pythonVer.replaceAll("Python ", "");
        } catch (ServiceException se) {
            // If the path read succeeded but the version read fails, pythonLoc keeps the path
            // while pythonVer stays UNKNOWN.
            System.out.println("UNABLE TO retrieve registry key! ");
            se.printStackTrace(System.out);
        }
    }

	public String getDescription() {
		return description;
	}

	public void setDescription(String string) {
		description = string;
	}

	/**
	 * Returns the pythonLoc.
	 * 
	 * @return String
	 */
	public String getPythonLoc() {
		return pythonLoc;
	}

	/**
	 * @return Returns the pythonVer.
	 */
	public String getPythonVer() {
		return pythonVer;
	}
}
