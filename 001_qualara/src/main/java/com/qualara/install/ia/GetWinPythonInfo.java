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
            // Subkey names are compared as numbers, so "2.10" parses as 2.1 and ranks below "2.9".
            double max_ver = 0.0;
            for (int i = 0; i < versions.length; i++) {
                double this_ver = Double.parseDouble(versions[i]);
                if (this_ver > max_ver)
                    max_ver = this_ver;                            
            }

            // The key is rebuilt from the parsed double, so a subkey such as "2.10" is looked up
            // as "2.1"; a name that is not a number throws before this line.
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
