/*
 * Stand-in for the SiteMinder administration SDK (a sign-in service that is not available here): a plain stand-in
 * with the members SiteMinderProvider calls. No policy server can be reached, so no session ever logs in.
 */
package com.netegrity.sdk.policyapi;

import java.util.Vector;

import com.netegrity.sdk.apiutil.SmApiException;
import com.netegrity.sdk.apiutil.SmApiResult;
import com.netegrity.sdk.apiutil.SmApiSession;

public class SmPolicyApiImpl implements SmPolicyApi {

    public SmPolicyApiImpl(SmApiSession session) {
    }

    public SmApiResult getAdminUserDirs(String adminName, Vector userDirs) throws SmApiException {
        throw new SmApiException("no policy server");
    }

    public SmApiResult getUserDirectory(String name, SmUserDirectory userDir) throws SmApiException {
        throw new SmApiException("no policy server");
    }
}
