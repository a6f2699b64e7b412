/*
 * Stand-in for the SiteMinder Java agent API (a sign-in service that is not available here): a plain stand-in
 * with the members SiteMinderProvider calls. No policy server can be reached, so the agent never connects.
 */
package netegrity.siteminder.javaagent;

public class AgentAPI {

    /** Result of a call that the policy server would answer: there is none, so every call fails. */
    public static final int FAILURE = -1;

    private InitDef initDef;

    public int init(InitDef initDef) {
        this.initDef = initDef;
        return FAILURE;
    }

    public void unInit() {
        initDef = null;
    }

    public int isProtected(String agentIP, ResourceContextDef resource, RealmDef realm) {
        return FAILURE;
    }

    public int login(String agentIP, ResourceContextDef resource, RealmDef realm, UserCredentials credentials, SessionDef session, AttributeList attributes) {
        return FAILURE;
    }

    public int authorize(String agentIP, String transactionID, ResourceContextDef resource, RealmDef realm, SessionDef session, AttributeList attributes) {
        return FAILURE;
    }

    public int logout(String agentIP, SessionDef session) {
        return FAILURE;
    }
}
