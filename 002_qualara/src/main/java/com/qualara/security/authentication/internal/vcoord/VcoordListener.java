package com.qualara.security.authentication.internal.vcoord;

/**
 * Define the interface  listeners to Vcoord shall suport.
 *
 */
public interface VcoordListener
{
    /**
     * Call by Vcoord when the local version of a particular locus has been 
     * changed compared to what is known to be the current version.
     * 
     * @param locus the locus to check
     */
    public void dataUpdate(String locus);
}
