package com.qualara.install.ia;

import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.ServiceException;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class GetWinPythonInfo extends CustomCodeAction {

    /* stores the STATUS of the action within the code */
    public static final String VARIABLE_STATUS = "VAR_WINPYTHON_STATUS";
    public static final String VARIABLE_ERROR_DESC = "$VAR_ERROR_DESC$";
    // stores the values of PYTHON location and version
    public static final String VARIABLE_LOC = "$VAR_WINPYTHON_LOC$";
    public static final String VARIABLE_VER = "$VAR_WINPYTHON_VER$";
    // used to display the message in the progress status text
    public static final String MESSAGE_KEY = "WINPYTHON_MESSAGE";
    
    private static final String PYTHON_ROOT_KEY =
        "Software\\Python\\PythonCore\\";
    
    private String pythonLoc;
    private String pythonVer;     
        
    public void install(InstallerProxy ip) {
        ip.setProgressStatusText(ip.getValue(MESSAGE_KEY));
        
        pythonLoc = "UNKNOWN";
        pythonVer = "UNKNOWN";
        
        Win32RegistryService wiz = (Win32RegistryService)ip.getService(Win32RegistryService.class);                    
        try {                
            // registry hive searched for the Python keys
            int hive = 4;
            // A missing Python key counts as success, with both values set to the not-found
            // message instead of an error.
            if (!wiz.keyExists(hive, PYTHON_ROOT_KEY)) {
                ip.setVariable(VARIABLE_STATUS, ip.getValue("SUCCESS"));
                ip.setVariable(VARIABLE_LOC, ip.getValue("WINPYTHON_NOPYTHON"));
                ip.setVariable(VARIABLE_VER, ip.getValue("WINPYTHON_NOPYTHON"));
                System.out.println("No Python found.");

                return;
            }
                            
            // Look for the highest patchlevel of Python registered                        
            String[] versions = wiz.getSubkeyNames(hive, PYTHON_ROOT_KEY);					
            // Subkey names are compared part by part as integers, so "2.10" ranks above "2.9".
            String max_ver = "0.0";
            for (int i = 0; i < versions.length; i++) {
                try {
                    if (compareVersions(versions[i], max_ver) > 0)
                        max_ver = versions[i];
                }
                catch (NumberFormatException nfe) {
                    // subkey names that are not plain version numbers are skipped
                }
            }

            // The key is built from the subkey name itself.
            pythonLoc = wiz.getStringValue(hive, PYTHON_ROOT_KEY + max_ver + "\\InstallPath\\", "", true);
            pythonVer = wiz.getStringValue(hive, PYTHON_ROOT_KEY + max_ver + "\\InstallPath\\InstallGroup\\", "", true);
            
            // Dump the "Python " portion of the group value (e.g. "Python 2.2")
            pythonVer = pythonVer.replaceAll("Python ", "");
            
            ip.setVariable(VARIABLE_STATUS, ip.getValue("SUCCESS"));
            ip.setVariable(VARIABLE_LOC, pythonLoc);
            ip.setVariable(VARIABLE_VER, pythonVer);		
            
        }
        catch (ServiceException se) {
            System.out.println("UNABLE TO retrieve registry key! ");
            se.printStackTrace(System.out);
            ip.setVariable(VARIABLE_STATUS, ip.getValue("ERRORS"));
            ip.setVariable(VARIABLE_ERROR_DESC, ip.getValue("WINPYTHON_ERROR_READ"));
            ip.setVariable(VARIABLE_LOC, ip.getValue("WINPYTHON_STATUS_ERR"));
            ip.setVariable(VARIABLE_VER, ip.getValue("WINPYTHON_STATUS_ERR"));
        }
    }

    public static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        int result = 0;
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? Integer.parseInt(pa[i]) : 0;
            int y = i < pb.length ? Integer.parseInt(pb[i]) : 0;
            if (result == 0 && x != y)
                result = x < y ? -1 : 1;
        }
        return result;
    }

    public void uninstall(UninstallerProxy uip) {
        //implement this method to remove the object on uninstall
    }

    public String getInstallStatusMessage() {
        //	implement this method to display a status to the Install Status list
        return null;
    }

    public String getUninstallStatusMessage() {
        //	implement this method to display a status to the Uninstall Status list
        return null;
    }
}
