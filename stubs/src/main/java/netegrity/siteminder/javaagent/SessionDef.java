/*
 * Stand-in for the SiteMinder Java agent API (a sign-in service that is not available here): a plain stand-in
 * with the members SiteMinderProvider calls. No policy server can be reached, so the agent never connects.
 */
package netegrity.siteminder.javaagent;

public class SessionDef {
}
