/*
 * Axis Service subclass that hands out DirectoryManagement client stubs, for a fixed default
 * endpoint or for a caller-supplied URL; each call creates a new stub tied to this service.
 */
package com.qualara.security.ws.axis;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.rpc.ServiceException;

/**
 * Axis client locator of the DirectoryManagement service of the security web application.
 */
public class DirectoryManagementServiceLocator extends org.apache.axis.client.Service implements DirectoryManagementService {
    private static final long serialVersionUID = 1L;

    private final String directoryManagementAddress = "http://localhost:8080/security-ws/services/DirectoryManagement";

    public String getDirectoryManagementAddress() {
        return directoryManagementAddress;
    }

    public DirectoryManagement getDirectoryManagement() throws ServiceException {
        try {
            return getDirectoryManagement(new URL(directoryManagementAddress));
        } catch (MalformedURLException e) {
            // Wrapping the MalformedURLException leaves callers with a single exception type to
            // handle.
            throw new ServiceException(e);
        }
    }

    public DirectoryManagement getDirectoryManagement(URL portAddress) throws ServiceException {
        return new DirectoryManagementSoapBindingStub(portAddress, this);
    }
}
