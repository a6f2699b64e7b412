package com.qualara.security.nativestore.internal;

/**
 * Class to generate principals of the desired type
 */
public interface PrincipalCreator {

    /**
     * Create an instance of the desired object
     * 
     * @param principalID source of the object
     * @return Object of the desired type
     * @throws com.qualara.security.core.SecurityException any failure related to object creation
     */
    public Object createPrincipal (String principalID)
            throws com.qualara.security.core.SecurityException;

    /**
     * Get the name of the object
     *
     * @param object valid object from createPrincipal
     * @return name of the object 
     */
    public String getPrincipalName (Object object);
}
