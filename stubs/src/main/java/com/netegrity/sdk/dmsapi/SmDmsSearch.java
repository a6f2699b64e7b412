/*
 * Stand-in for the SiteMinder administration SDK (a sign-in service that is not available here): a plain stand-in
 * with the members SiteMinderProvider calls. No policy server can be reached, so no session ever logs in.
 */
package com.netegrity.sdk.dmsapi;

import java.util.Vector;

public class SmDmsSearch {

    private final String filter;
    private final String root;
    private int scope;
    private int nextItem;
    private int maxItems;
    private int previousItem;
    private int maxResults;
    private final Vector results = new Vector();

    public SmDmsSearch(String filter) {
        this(filter, null);
    }

    public SmDmsSearch(String filter, String root) {
        this.filter = filter;
        this.root = root;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }

    public void setNextItem(int nextItem) {
        this.nextItem = nextItem;
    }

    public void setMaxItems(int maxItems) {
        this.maxItems = maxItems;
    }

    public void setPreviousItem(int previousItem) {
        this.previousItem = previousItem;
    }

    public void setMaxResults(int maxResults) {
        this.maxResults = maxResults;
    }

    public Vector getResults() {
        return results;
    }
}
