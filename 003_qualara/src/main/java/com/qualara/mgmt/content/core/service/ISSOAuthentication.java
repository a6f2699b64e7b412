package com.qualara.mgmt.content.core.service;

/**
 * The SSOAuthentication web service as the single sign-on contributors call it (Axis flavour):
 * trades the client's initial Kerberos context token for the platform's SSO token.
 */
public interface ISSOAuthentication {
    /**
     * Both arrays carry raw token bytes, and a call failure surfaces as RemoteException.
     */
    byte[] getToken(byte[] inputByteArray) throws java.rmi.RemoteException;
}
