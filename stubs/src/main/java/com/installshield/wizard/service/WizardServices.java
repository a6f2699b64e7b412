// Stand-in for the InstallShield-style service registry of a wizard (installer engine): serves the
// file, system, Windows registry and AS/400 services by name.
package com.installshield.wizard.service;

import com.ibm.wizard.platform.as400.service.os400.OS400Service;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.system.SystemUtilService;
import java.util.HashMap;
import java.util.Map;

public class WizardServices {
    private final Map<String, Object> services = new HashMap<>();

    public WizardServices() {
        services.put("fileService", new FileService());
        services.put("systemUtilService", new SystemUtilService());
        services.put("win32RegistryService", new Win32RegistryService());
        services.put("os400Service", new OS400Service());
    }

    public Object getService(String name) throws ServiceException {
        Object s = services.get(name);
        if (s == null) throw new ServiceException(1, "no service " + name);
        return s;
    }
}
