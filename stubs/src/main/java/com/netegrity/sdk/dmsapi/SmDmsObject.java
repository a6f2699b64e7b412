/*
 * Stand-in for the SiteMinder administration SDK (a sign-in service that is not available here): a plain stand-in
 * with the members SiteMinderProvider calls. No policy server can be reached, so no session ever logs in.
 */
package com.netegrity.sdk.dmsapi;

import java.util.Hashtable;

public class SmDmsObject {

    private final Hashtable attributes = new Hashtable();

    public Hashtable getAttributes() {
        return attributes;
    }
}
