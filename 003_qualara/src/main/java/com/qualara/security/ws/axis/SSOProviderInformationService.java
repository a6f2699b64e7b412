package com.qualara.security.ws.axis;

/**
 * Service locator for the SSOProviderInformation port, with a default-address getter and an
 * explicit-URL getter.
 */
public interface SSOProviderInformationService extends javax.xml.rpc.Service {
    public java.lang.String getSSOProviderInformationAddress();

    public com.qualara.security.ws.axis.SSOProviderInformation getSSOProviderInformation() throws javax.xml.rpc.ServiceException;

    /**
     * Binds the port to the given endpoint instead of the default address.
     */
    public com.qualara.security.ws.axis.SSOProviderInformation getSSOProviderInformation(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
