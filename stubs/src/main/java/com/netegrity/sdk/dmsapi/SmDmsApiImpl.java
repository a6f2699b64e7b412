/*
 * Stand-in for the SiteMinder administration SDK (a sign-in service that is not available here): a plain stand-in
 * with the members SiteMinderProvider calls. No policy server can be reached, so no session ever logs in.
 */
package com.netegrity.sdk.dmsapi;

import com.netegrity.sdk.apiutil.SmApiException;
import com.netegrity.sdk.apiutil.SmApiResult;
import com.netegrity.sdk.apiutil.SmApiSession;
import com.netegrity.sdk.policyapi.SmUserDirectory;

public class SmDmsApiImpl implements SmDmsApi {

    public SmDmsApiImpl(SmApiSession session) {
    }

    public SmApiResult getDirectoryContext(SmUserDirectory userDir, SmDmsConfig config, SmDmsDirectoryContext context) throws SmApiException {
        throw new SmApiException("no policy server");
    }
}
