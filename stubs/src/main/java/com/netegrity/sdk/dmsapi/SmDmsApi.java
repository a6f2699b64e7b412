/*
 * Stand-in for the SiteMinder administration SDK (a sign-in service that is not available here): a plain stand-in
 * with the members SiteMinderProvider calls. No policy server can be reached, so no session ever logs in.
 */
package com.netegrity.sdk.dmsapi;

import com.netegrity.sdk.apiutil.SmApiException;
import com.netegrity.sdk.apiutil.SmApiResult;
import com.netegrity.sdk.policyapi.SmUserDirectory;

public interface SmDmsApi {

    SmApiResult getDirectoryContext(SmUserDirectory userDir, SmDmsConfig config, SmDmsDirectoryContext context) throws SmApiException;
}
