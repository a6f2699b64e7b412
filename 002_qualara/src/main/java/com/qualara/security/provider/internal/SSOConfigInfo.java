/*
 * A kind of AuthConfigInfo whose equality, like its parent's, depends only on the file name, read
 * here through getFileName; hashCode is inherited.
 */
package com.qualara.security.provider.internal;

public class SSOConfigInfo extends AuthConfigInfo {
    @Override
    public boolean equals(Object inObj) {
        SSOConfigInfo authConfig = (SSOConfigInfo) inObj;
        if (authConfig == null)
            return false;
        String fileName = getFileName();
        if (fileName != null)
            return fileName.equals(authConfig.getFileName());
        else
            return authConfig.getFileName() == null;
    }
}
