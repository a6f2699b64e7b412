/*
 * Locator contract for the SSO directory management port: returns its address and a stub at the
 * default or a supplied URL.
 */
package com.qualara.security.ws.axis;

public interface SSODirectoryManagementService extends javax.xml.rpc.Service {
    public java.lang.String getSSODirectoryManagementAddress();

    public com.qualara.security.ws.axis.SSODirectoryManagement getSSODirectoryManagement() throws javax.xml.rpc.ServiceException;

    public com.qualara.security.ws.axis.SSODirectoryManagement getSSODirectoryManagement(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
