/*
 * Stand-in for the SiteMinder Java agent API (a sign-in service that is not available here): a plain stand-in
 * with the members SiteMinderProvider calls. No policy server can be reached, so the agent never connects.
 */
package netegrity.siteminder.javaagent;

public class ServerDef {

    public String serverIpAddress;
    public int connectionMin;
    public int connectionMax;
    public int connectionStep;
    public int timeout;
    public int authenticationPort;
    public int authorizationPort;
    public int accountingPort;
}
