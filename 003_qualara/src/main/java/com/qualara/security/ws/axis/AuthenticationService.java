/*
 * Locator contract for the authentication port: gives the port's address and a stub bound to that
 * address or to a given URL.
 */
package com.qualara.security.ws.axis;

public interface AuthenticationService extends javax.xml.rpc.Service {
    public java.lang.String getAuthenticationAddress();

    public com.qualara.security.ws.core.Authentication getAuthentication() throws javax.xml.rpc.ServiceException;

    public com.qualara.security.ws.core.Authentication getAuthentication(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
