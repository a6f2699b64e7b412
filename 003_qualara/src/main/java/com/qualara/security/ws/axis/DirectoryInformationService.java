/*
 * Locator contract for the directory information port: reports its address and hands out a stub
 * for the default or a given URL.
 */
package com.qualara.security.ws.axis;

public interface DirectoryInformationService extends javax.xml.rpc.Service {
    public java.lang.String getDirectoryInformationAddress();

    public com.qualara.security.ws.core.DirectoryInformation getDirectoryInformation() throws javax.xml.rpc.ServiceException;

    public com.qualara.security.ws.core.DirectoryInformation getDirectoryInformation(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
