package com.qualara.security.ws.axis;

/**
 * Remote interface listing the SSO providers and reporting the interface version.
 */
public interface SSOProviderInformation extends java.rmi.Remote {
    public com.qualara.security.schema.SSOProviderInfo[] getSSOProviders() throws java.rmi.RemoteException;
    public java.lang.String getVersion() throws java.rmi.RemoteException;
}
