/*
 * Remote port contract returning a capabilities object and a version string.
 */
package com.qualara.security.ws.axis;

public interface CapabilityInformation extends java.rmi.Remote {
    public com.qualara.security.schema.Capabilities getCapabilities() throws java.rmi.RemoteException;
    public java.lang.String getVersion() throws java.rmi.RemoteException;
}
