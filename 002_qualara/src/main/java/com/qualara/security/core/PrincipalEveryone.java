package com.qualara.security.core;

/**
 * Represents a group of everyone who is allowed to log in to the system
 * <p>
 * ensures a constamt is available for all providers and that's always so that everyone is allowed to log in  ...
 */
public class PrincipalEveryone extends PrincipalGroup
{
    /**
     * The instance is created eagerly while the class is loading, so it exists before getInstance
     * is first called.
     */
    private static final PrincipalEveryone s_instance = new PrincipalEveryone();

    /**
     * Singleton; use getInstance().
     */
    private PrincipalEveryone ()
    {
        // With a null domain the ID is "//gNative//$$security/everyoneGroup".
        super (Principal.NATIVE,null,"$$security/everyoneGroup"); //$NON-NLS-1$
    }
    /**
     * @return the singleton instance
     */
    public static PrincipalEveryone getInstance ()
    {
        return s_instance;
    }
    /**
     * @return the principal ID of the everyone group
     */
    public static String getPrincipalID(){
        return getInstance().getID();
    }
}
