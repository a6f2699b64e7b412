package com.qualara.setup.component;

import com.qualara.util.diraccess.InputStreamManager;

/**
 *  This interface provides services for installing and uninstalling the component.
 */
public interface InstallServiceProvider extends SetupBase
{
    /**
     * This method is used to invoke the installation logic. The component is responsible for extracting its components into installPath
     * @param content A source for multiple InputStreams from which
     *                this component can access its package content.
     *                The component is responsible for extracting its
     *                components into installPath
     * @param installPath The physical directory on the file system where the component is to be installed.
     * @return A boolean indicating whether the install phase was successful or not. A return value of false indicates an error.
     * @see #uninstall(String)
     */    
    boolean install(InputStreamManager content, String installPath);


    /**
     * This method is used to invoke the uninstallation logic. The component must remove itself from the file system.
     * @param installPath The physical directory on the file system where the component is to be uninstalled.
     * @return A boolean indicating whether the uninstall phase was successful or not. A return value of false indicates an error.
     * @see #install(InputStreamManager, String)
     */
    boolean uninstall(String installPath);

    /**
     * This method is called on each plug in as the last act of installation.
     * @return A boolean indicating whether the install phase was successful or not. A return value of false indicates an error. 
     */
    public boolean postInstall();



} // end-of-interface InstallServiceProvider

// eof "InstallServiceProvider.java"
