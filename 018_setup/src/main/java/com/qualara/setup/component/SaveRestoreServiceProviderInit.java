package com.qualara.setup.component;

/**
 *  This Interface provides services for preparation the restore process of the component
 */
public interface SaveRestoreServiceProviderInit
    extends SaveRestoreServiceProvider
{

    /**
     * Preparation hook for restore; false signals that the preparation failed.
     */
    public boolean preRestore();

} // end-of-interface SaveRestoreServiceProviderInit

// eof "SaveRestoreServiceProviderInit.java"
