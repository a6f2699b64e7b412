/*
 * Stand-in for the SiteMinder Java agent API (a sign-in service that is not available here): a plain stand-in
 * with the members SiteMinderProvider calls. No policy server can be reached, so the agent never connects.
 */
package netegrity.siteminder.javaagent;

public class ResourceContextDef {

    public String agent;
    public String server;
    public String resource;
    public String action;

    public ResourceContextDef(String agent, String server, String resource, String action) {
        this.agent = agent;
        this.server = server;
        this.resource = resource;
        this.action = action;
    }
}
