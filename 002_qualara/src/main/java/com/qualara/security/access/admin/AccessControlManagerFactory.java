package com.qualara.security.access.admin;

import com.qualara.security.access.admin.internal.AccessControlManagerDAO;

/**
 * Factory which is used to get instances of the {@link AccessControlManager} interface.
 *
 */
public class AccessControlManagerFactory {

    /**
     * Creates an instance of the {@link AccessControlManager} interface.
     *
     * @return a new instance of {@link AccessControlManager}
     */
    public static AccessControlManager createAccessControlManager() {

        // A new instance is returned on every call, so nothing is shared between callers through
        // this factory.
        return new AccessControlManagerDAO();
    }

}
