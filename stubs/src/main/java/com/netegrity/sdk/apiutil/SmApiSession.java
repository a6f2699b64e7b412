/*
 * Stand-in for the SiteMinder administration SDK (a sign-in service that is not available here): a plain stand-in
 * with the members SiteMinderProvider calls. No policy server can be reached, so no session ever logs in.
 */
package com.netegrity.sdk.apiutil;

import java.net.InetAddress;

public class SmApiSession {

    private final SmApiConnection connection;

    public SmApiSession(SmApiConnection connection) {
        this.connection = connection;
    }

    /** Without a policy server behind the agent connection the administrator cannot log in. */
    public SmApiResult login(String userName, String password, InetAddress address, int flags) throws SmApiException {
        if (connection.getAgentApiConnection() == null) {
            throw new SmApiException("no agent connection");
        }
        return new SmApiResult(false);
    }
}
