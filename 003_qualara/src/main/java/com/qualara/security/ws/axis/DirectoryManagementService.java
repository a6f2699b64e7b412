/*
 * Locator contract for the directory management port: exposes its address and a stub for the
 * default or a caller-given URL.
 */
package com.qualara.security.ws.axis;

public interface DirectoryManagementService extends javax.xml.rpc.Service {
    public java.lang.String getDirectoryManagementAddress();

    public com.qualara.security.ws.axis.DirectoryManagement getDirectoryManagement() throws javax.xml.rpc.ServiceException;

    public com.qualara.security.ws.axis.DirectoryManagement getDirectoryManagement(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
