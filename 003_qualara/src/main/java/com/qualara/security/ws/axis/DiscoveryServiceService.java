/*
 * Locator contract for the discovery port: returns its address and a stub for the default address
 * or a supplied URL.
 */
package com.qualara.security.ws.axis;

public interface DiscoveryServiceService extends javax.xml.rpc.Service {
    public java.lang.String getDiscoveryServiceAddress();

    public com.qualara.security.ws.axis.DiscoveryService getDiscoveryService() throws javax.xml.rpc.ServiceException;

    public com.qualara.security.ws.axis.DiscoveryService getDiscoveryService(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
