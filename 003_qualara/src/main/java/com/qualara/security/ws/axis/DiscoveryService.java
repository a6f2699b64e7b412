/*
 * Remote port contract that looks up a service URL by name, lists all services and reports a
 * version.
 */
package com.qualara.security.ws.axis;

public interface DiscoveryService extends java.rmi.Remote {
    public java.lang.String getUrl(java.lang.String serviceName) throws java.rmi.RemoteException;
    public com.qualara.security.schema.Service[] getServices() throws java.rmi.RemoteException;
    public java.lang.String getVersion() throws java.rmi.RemoteException;
}
