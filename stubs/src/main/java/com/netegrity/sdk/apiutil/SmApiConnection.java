/*
 * Stand-in for the SiteMinder administration SDK (a sign-in service that is not available here): a plain stand-in
 * with the members SiteMinderProvider calls. No policy server can be reached, so no session ever logs in.
 */
package com.netegrity.sdk.apiutil;

import netegrity.siteminder.javaagent.AgentAPI;

public class SmApiConnection {

    private AgentAPI agentApi;

    public SmApiConnection(boolean useTrace, boolean useCache) {
    }

    public void setAgentApiConnection(AgentAPI agentApi) throws SmApiException {
        this.agentApi = agentApi;
    }

    AgentAPI getAgentApiConnection() {
        return agentApi;
    }
}
