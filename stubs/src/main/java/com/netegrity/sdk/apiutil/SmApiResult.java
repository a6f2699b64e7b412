/*
 * Stand-in for the SiteMinder administration SDK (a sign-in service that is not available here): a plain stand-in
 * with the members SiteMinderProvider calls. No policy server can be reached, so no session ever logs in.
 */
package com.netegrity.sdk.apiutil;

public class SmApiResult {

    private boolean success;

    public SmApiResult() {
    }

    SmApiResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
