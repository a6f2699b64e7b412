package com.qualara.setup.component;

/**
 *  This Interface provides services for finishing the restore process of the component
 */
public interface SaveRestoreServiceProviderPost
    extends SaveRestoreServiceProviderInit
{

    /**
     * Finishing hook for restore; this interface also carries preRestore, save and restore.
     */
    public boolean postRestore();

} // end-of-interface SaveRestoreServiceProviderPost

// eof "SaveRestoreServiceProviderPost.java"
