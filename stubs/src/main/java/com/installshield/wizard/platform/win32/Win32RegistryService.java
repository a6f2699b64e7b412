// Stand-in for the installer's Windows registry service (installer engine). This machine has no
// Windows registry: no key exists.
package com.installshield.wizard.platform.win32;

import com.installshield.wizard.service.ServiceException;

public class Win32RegistryService {
    public boolean keyExists(int hive, String key) throws ServiceException { return false; }

    public String[] getSubkeyNames(int hive, String key) throws ServiceException {
        throw new ServiceException(3, "no registry key " + key);
    }

    public String getStringValue(int hive, String key, String name, boolean expand) throws ServiceException {
        throw new ServiceException(3, "no registry key " + key);
    }
}
