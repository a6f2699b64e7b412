/*
 * Locator contract for the SSO authentication port: exposes its address and a stub at the default
 * or a given URL.
 */
package com.qualara.security.ws.axis;

public interface SSOAuthenticationService extends javax.xml.rpc.Service {
    public java.lang.String getSSOAuthenticationAddress();

    public com.qualara.security.ws.axis.SSOAuthentication getSSOAuthentication() throws javax.xml.rpc.ServiceException;

    public com.qualara.security.ws.axis.SSOAuthentication getSSOAuthentication(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
