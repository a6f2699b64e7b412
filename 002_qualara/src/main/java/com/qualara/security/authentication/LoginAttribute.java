package com.qualara.security.authentication;

/**
 * LoginAttribute defines all the key names which are used
 * to retrieve the attribute value for initiating a login.
 *
 * The caller gathers the login attributes into a map, together
 * with the "provider" attribute that specifies which authenticator
 * provider the login will go to, and passes it to the LoginManager.
 */

public class LoginAttribute
{
    /**
     * User name attribute
     */
    public static final String LOGIN_USERID    = "userID";

    /**
     * Password attribute
     */
    public static final String LOGIN_PASSWORD  = "password";

    /**
     * Provider key attribute
     */
    public static final String LOGIN_PROVIDER_KEY = "prividerKey";

    /**
     *  Provider ID attribute
     */
    public static final String LOGIN_PROVIDER  = "provider";

    /**
     * Domain attribute
     */
    public static final String LOGIN_DOMAIN  = "domain";

    /**
     * Special licensing attribute
     * Licensing only.
     */

    public static final String LICENSING_SPECIAL = "license$special";


    /**
     * When authenticating will give us the IP address
     */
    public static final String IP_ADDRESS = "ipAddress";
    /**
     *  SSO token
     */
    public static final String SSO_TOKEN = "ssoToken";

    /**
     * Kerberos login session resolved realm
     */
    public static final String KERBEROS_REALM = "realm";
    /**
     * Kerberos login session authenticated as a service principal, now mapped to a user account provider/domain/userId 
     */
    public static final String MAPPED_USERID = "mappedUserId";
}
