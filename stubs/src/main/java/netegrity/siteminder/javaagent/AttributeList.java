/*
 * Stand-in for the SiteMinder Java agent API (a sign-in service that is not available here): a plain stand-in
 * with the members SiteMinderProvider calls. No policy server can be reached, so the agent never connects.
 */
package netegrity.siteminder.javaagent;

import java.util.Enumeration;
import java.util.Vector;

public class AttributeList {

    private final Vector attributes = new Vector();

    /**
     * Always empty in this stub, since nothing adds to it; the real list holds attributes returned
     * by agent calls.
     */
    public Enumeration attributes() {
        return attributes.elements();
    }
}
