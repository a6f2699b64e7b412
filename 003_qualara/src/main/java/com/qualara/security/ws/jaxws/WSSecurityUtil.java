package com.qualara.security.ws.jaxws;

import com.qualara.security.Copyright;
import com.qualara.security.core.Subject;
import com.qualara.security.ws.WSSecurityBuilder;

/**
 * Static utility methods useful when implementing JAX-WS clients.
 */
@Copyright("\r\n" + //
"\r\n" + //
"Licensed Materials - Property of Acme Corp.\r\n" + //
"\r\n" + //
"Acme Products: Collaboration and Deployment Services\r\n" + //
"\r\n" + //
"\u00a9 Copyright Acme Corp. 2000, 2011\r\n" + //
"\r\n" + //
"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n" + //
"Schedule Contract with Acme Corp.\r\n" + //
"\r\n")
public final class WSSecurityUtil {

    /** Prevent instantiation of this static class */
    private WSSecurityUtil() {}

    /**
     * Add the Username Token (username + pwd) to the WS Request.
     * @param inService the webservice handler
     * @param inUsername user name
     * @param inPassword password
     * @see WSSecurityBuilder#addUsernameToken(Object, String, String)
     */
    public static void addUsernameToken(Object inService, String inUsername, String inPassword)
        { SECURITY_BUILDER.addUsernameToken(inService, inUsername, inPassword); }

    /**
     * Build a username from the provider, domain, and user id
     * @param inProvider provider
     * @param inDomain domain
     * @param inUserID user id
     * @return the user name
     * @see WSSecurityBuilder#buildUserName(String, String, String)
     */
    public static String buildUserName(String inProvider, String inDomain, String inUserID)
        { return WSSecurityBuilder.buildUserName(inProvider, inDomain, inUserID); }

    /**
     * Add the Binary Security Token from the Subject to the WS Request.
     * @param inService service
     * @param inSubject subject
     * @see WSSecurityBuilder#addBinarySecurityToken(Object, Subject)
     */
    public static void addBinarySecurityToken(Object inService, Subject inSubject)
        { SECURITY_BUILDER.addBinarySecurityToken(inService, inSubject); }

    /** the security builder to use */
    private static final WSSecurityBuilder SECURITY_BUILDER = new WSSecurityBuilderSupport();

} // end of static class WSSecurityUtil
