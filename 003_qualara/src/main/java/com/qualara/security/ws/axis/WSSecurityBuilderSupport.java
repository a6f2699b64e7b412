/*
 * Adapts the abstract WSSecurityBuilder contract to Axis 1 by passing each call on unchanged to
 * static helpers. The createSecurityHeader overloads return an Axis header element, typed as
 * Object, built by WSSecurityHeaderFactory. addUsernameToken and the addBinarySecurityToken
 * overloads attach credentials to a service object through SoapSecurityUtil. The class holds no
 * fields, so its methods can be called in any order, and handling of null or bad input is left to
 * those helpers.
 */
package com.qualara.security.ws.axis;

import com.qualara.security.Copyright;
import com.qualara.security.core.Subject;
import com.qualara.security.ws.WSSecurityBuilder;

import javax.security.auth.kerberos.KerberosTicket;

/**
 * Axis 1 builder: hands every call on to SoapSecurityUtil and WSSecurityHeaderFactory.
 */
@Deprecated
@Copyright(value =
        "\r\n\r\nLicensed Materials - Property of IBM\r\n" + "\r\nIBM SPSS Products: Collaboration and Deployment Services\r\n" + "\r\n\u00A9 Copyright IBM Corp. 2000, 2016\r\n" + "\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n"
                + "Schedule Contract with IBM Corp.\r\n\r\n")
class WSSecurityBuilderSupport extends WSSecurityBuilder{

    /*
     * (non-Javadoc)
     * @see com.qualara.security.ws.WSSecurityBuilder#addUsernameToken(java.lang.Object, java.lang.String,
     * java.lang.String)
     */
    @Override
    public void addUsernameToken(Object inService, String inUsername,
                                 String inPassword) {
        // inService is passed through as a plain Object; this class does not check its type,
        // leaving that to SoapSecurityUtil.
        SoapSecurityUtil.addUsernameToken(inService, inUsername, inPassword);
    }

    /*
     * (non-Javadoc)
     * @see com.qualara.security.ws.WSSecurityBuilder#createSecurityHeader(java.lang.String, java.lang.String)
     */
    @Override
    public Object createSecurityHeader(String inUsername, String inPassword)
            throws Exception {
        // The result is an Axis SOAPHeaderElement returned as Object, holding a UsernameToken
        // whose password is sent as plain text.
        return WSSecurityHeaderFactory.createSecurityHeader(inUsername, inPassword);
    }

    /*
     * (non-Javadoc)
     * @see com.qualara.security.ws.WSSecurityBuilder#createSecurityHeader(com.qualara.security.core.Subject)
     */
    @Override
    public Object createSecurityHeader(Subject inSubject) throws Exception {
        // The Subject is Java-serialized and Base64-encoded into a BinarySecurityToken element
        // with the Id spssToken.
        return WSSecurityHeaderFactory.createSecurityHeader(inSubject);
    }

    /*
     * (non-Javadoc)
     * @see com.qualara.security.ws.WSSecurityBuilder#createSecurityHeader(byte[])
     */
    @Override
    public Object createSecurityHeader(byte[] byteArrayToken) throws Exception {
        // The byte array is Base64-encoded as it is, with no serialization step, unlike the String
        // and ticket overloads.
        return WSSecurityHeaderFactory.createSecurityHeader(byteArrayToken);
    }

    /*
     * (non-Javadoc)
     * @see com.qualara.security.ws.WSSecurityBuilder#createSecurityHeader(java.lang.String)
     */
    @Override
    public Object createSecurityHeader(String token) throws Exception {
        // The String is serialized as a Java object first, so the header carries serialization
        // bytes rather than the string's characters.
        return WSSecurityHeaderFactory.createSecurityHeader(token);
    }

    /*
     * (non-Javadoc)
     * @see com.qualara.security.ws.WSSecurityBuilder#createSecurityHeader(javax.security.auth.kerberos.KerberosTicket)
     */
    @Override
    public Object createSecurityHeader(KerberosTicket ticket) throws Exception {
        // The ticket is Java-serialized and carried under the same SSO element name as the byte[]
        // and String overloads.
        return WSSecurityHeaderFactory.createSecurityHeader(ticket);
    }

    /*
     * (non-Javadoc)
     * @see com.qualara.security.ws.WSSecurityBuilder#addBinarySecurityToken(java.lang.Object, com.qualara.security.core.Subject)
     */
    @Override
    public void addBinarySecurityToken(Object inService,
                                       Subject inSubject) {
        // The Subject variant goes to addBinarySecurityToken, while the byte[] and String variants
        // below go to addSSOSecurityToken.
        SoapSecurityUtil.addBinarySecurityToken(inService, inSubject);
    }

    /*
     * (non-Javadoc)
     * @see com.qualara.security.ws.WSSecurityBuilder#addBinarySecurityToken(java.lang.Object, byte[])
     */
    @Override
    public void addBinarySecurityToken(Object inService, byte[] byteArrayToken) {
        // A raw byte token goes to the SSO method, matching createSecurityHeader(byte[]), which
        // labels it BinarySecuritySSOToken.
        SoapSecurityUtil.addSSOSecurityToken(inService, byteArrayToken);
    }

    /*
     * (non-Javadoc)
     * @see com.qualara.security.ws.WSSecurityBuilder#addBinarySecurityToken(java.lang.Object, java.lang.String)
     */
    @Override
    public void addBinarySecurityToken(Object inService, String token) {
        // A String token also takes the SSO route; any conversion of the string is done inside
        // SoapSecurityUtil.
        SoapSecurityUtil.addSSOSecurityToken(inService, token);
    }

    /*
     * (non-Javadoc)
     * @see com.qualara.security.ws.WSSecurityBuilder#addBinarySecurityToken(java.lang.Object,
     * javax.security.auth.kerberos.KerberosTicket)
     */
    @Override
    public void addBinarySecurityToken(Object inService, KerberosTicket ticket) {
        // Routed to the same SoapSecurityUtil method as the Subject variant, with the ticket
        // object passed as it is.
        SoapSecurityUtil.addBinarySecurityToken(inService, ticket);
    }

}
