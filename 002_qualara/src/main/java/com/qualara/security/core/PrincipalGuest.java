package com.qualara.security.core;

/**
 * Represents a guest user used by internal code within the context
 * used when a peice of code needs a principal but has not explicity been given
 * one. 
 *
 */
public class PrincipalGuest extends PrincipalUser
{
    /**
     * Guest uesr is always a singleton
     */
    private static PrincipalGuest s_instance = new PrincipalGuest();
    
    /**
     * Singleton; use getInstance().
     */
    private PrincipalGuest ()
    {
        // A guest is a native user with no domain and the reserved name "$$security/guestUser".
        super (Principal.NATIVE,null,"$$security/guestUser"); //$NON-NLS-1$
    }
    /**
     * @return the singleton instance
     */
    public static PrincipalGuest getInstance()
    {
        return s_instance;
    }
}
