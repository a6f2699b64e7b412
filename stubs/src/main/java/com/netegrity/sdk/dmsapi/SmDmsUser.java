/*
 * Stand-in for the SiteMinder administration SDK (a sign-in service that is not available here): a plain stand-in
 * with the members SiteMinderProvider calls. No policy server can be reached, so no session ever logs in.
 */
package com.netegrity.sdk.dmsapi;

import java.util.Vector;

import com.netegrity.sdk.apiutil.SmApiException;

public interface SmDmsUser {

    void getGroups(SmDmsCursor cursor, Vector attributeNames, Vector groups, boolean nested, int level) throws SmApiException;

    void getGroups(Vector groups, boolean nested) throws SmApiException;
}
