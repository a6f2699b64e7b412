package com.qualara.security.authentication.internal;

import org.apache.log4j.Logger;

/**
 * The AuthenticationLogger class provides the logger names and accessors
 * for the authentication part of the security module. We do this to govern
 * the naming of the loggers for the security module.
 */
public class AuthenticationLogger
{
    /**
     * Login events go to a child of GENERAL_LOGGER, so log4j can give them their own level or
     * appender apart from general authentication messages.
     */
    public static final String LOGIN_LOGGER = "com.qualara.security.authentication.login";
    public static final String GENERAL_LOGGER = "com.qualara.security.authentication";

    public static Logger getLoginLogger()
    {
        return Logger.getLogger(AuthenticationLogger.LOGIN_LOGGER);
    }

    public static Logger getLogger()
    {
        return Logger.getLogger(AuthenticationLogger.GENERAL_LOGGER);
    }
}
