/*
 * Hands out a new JDBC-backed AuthConfigDAO on each call, one an AuthConfigDAOJdbc and the other
 * an SSOConfigDAOJdbc; no instance is cached.
 */
package com.qualara.security.provider.internal.dao;

import com.qualara.security.provider.internal.dao.jdbc.AuthConfigDAOJdbc;
import com.qualara.security.provider.internal.dao.jdbc.SSOConfigDAOJdbc;

public class SecurityDAOFactory {
    private SecurityDAOFactory() {
    }

    public static AuthConfigDAO getAuthConfigDAO() {
        return new AuthConfigDAOJdbc();
    }

    public static AuthConfigDAO getSSOConfigDAO() {
        return new SSOConfigDAOJdbc();
    }
}
