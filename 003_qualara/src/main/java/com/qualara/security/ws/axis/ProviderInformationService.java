/*
 * Locator contract for the provider information port: returns its address and a stub at the
 * default or a supplied URL.
 */
package com.qualara.security.ws.axis;

public interface ProviderInformationService extends javax.xml.rpc.Service {
    public java.lang.String getProviderInformationAddress();

    public com.qualara.security.ws.core.ProviderInformation getProviderInformation() throws javax.xml.rpc.ServiceException;

    public com.qualara.security.ws.core.ProviderInformation getProviderInformation(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
