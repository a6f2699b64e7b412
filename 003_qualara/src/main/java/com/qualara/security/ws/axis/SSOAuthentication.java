/*
 * Remote port contract for SSO: reports whether SSO is enabled, returns provider configuration
 * properties and exchanges a byte-array token.
 */
package com.qualara.security.ws.axis;

public interface SSOAuthentication extends java.rmi.Remote {
    public boolean isSSOEnabled() throws java.rmi.RemoteException;
    public com.qualara.security.schema.Property[] getSSOProviderConfig(java.lang.String providerId) throws java.rmi.RemoteException;
    public byte[] getToken(byte[] inputByteArray) throws java.rmi.RemoteException;
}
