package com.qualara.security.ws.axis;

/**
 * Single Sign On WebService Authentication Class
 * This interface contains SSO related operations
 * 
 */
public interface SSOAuthentication extends java.rmi.Remote {
    
    /**
     * Retrieves the configuration of an SSO provider
     * 
     * @param providerName Name of SSO provider
     * @return configuration properties of the provider
     * @throws java.rmi.RemoteException
     */
    com.qualara.security.schema.Property[] getSSOProviderConfig(java.lang.String providerName) throws java.rmi.RemoteException;

    /**
     * Returns a token for the given input bytes
     * 
     * @param inputByteArray input bytes
     * @return token bytes
     * @throws java.rmi.RemoteException
     */
    byte[] getToken(byte[] inputByteArray) throws java.rmi.RemoteException;

    /**
     * Retrieves the groups of an SSO user
     * 
     * @param user SSO user
     * @return String array of group names
     * @throws java.rmi.RemoteException
     */
    java.lang.String[] getSSOUsersGroupList(java.lang.String user) throws java.rmi.RemoteException;
    
    /**
     * Check if SSO enabled
     * 
     * @return true/false if SSO is enabled
     * @throws java.rmi.RemoteException
     */
    boolean isSSOEnabled() throws java.rmi.RemoteException;

    /**
     * Retrieves version of the service
     * 
     * @return String
     * @throws java.rmi.RemoteException
     */
    java.lang.String getVersion() throws java.rmi.RemoteException;

}
