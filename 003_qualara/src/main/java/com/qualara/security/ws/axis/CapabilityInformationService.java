/*
 * Locator contract for the capability information port: gives its address and a stub bound to the
 * default or a supplied URL.
 */
package com.qualara.security.ws.axis;

public interface CapabilityInformationService extends javax.xml.rpc.Service {
    public java.lang.String getCapabilityInformationAddress();

    public com.qualara.security.ws.axis.CapabilityInformation getCapabilityInformation() throws javax.xml.rpc.ServiceException;

    public com.qualara.security.ws.axis.CapabilityInformation getCapabilityInformation(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
