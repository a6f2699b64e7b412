package com.qualara.spssoutput.savapi.adapter;

import com.qualara.setup.component.InstallServiceProvider;
import com.qualara.setup.component.SetupContext;
import com.qualara.setup.component.Setupable;
import com.qualara.setup.component.services.FileInstaller;
import com.qualara.setup.component.services.Services;
import com.qualara.util.diraccess.InputStreamManager;

import java.io.File;

/**
 * Base installer that puts plugin files under the component directory of SERVICE_GUID. Subclasses
 * choose the subdirectory through getClaimedDirectory.
 */
public abstract class SavApiInstallerInterface
implements Setupable,InstallServiceProvider
{
    private static final String SERVICE_GUID = "429282d0-6949-11dd-ad8b-0800200c9a66";

    //--------------------------------------------------------------------
    // VARIABLES
    //--------------------------------------------------------------------
    private File i_fRequestedDir;
    private FileInstaller i_fFileInstaller;

    //--------------------------------------------------------------------
    // SUB-CLASS OVERRIDES
    //--------------------------------------------------------------------

    /**
     * Returns a unique claimed directory, for this service.
     * This claimed directory is the directory under which object will be
     * installed for this service.  This is used to implement Setupable,
     * InstallServiceProvider.
     */
    protected abstract String getClaimedDirectory();

    //--------------------------------------------------------------------
    // INTERFACE IMPLEMENTATIONS
    //--------------------------------------------------------------------

    // ********************************************************************
    // Setupable
    // ********************************************************************

    public void setSetupContext( SetupContext inSetupContext )
    {
        // The component directory is resolved only once per instance. Later setup contexts reuse
        // it, but they rebuild the file installer.
        if( i_fRequestedDir == null )
        {
            i_fRequestedDir = Services.getComponentDirectory( SERVICE_GUID );
        }
        // This is established here because it depends on getClaimedDirectory()
        i_fFileInstaller = new FileInstaller( new File( i_fRequestedDir, getClaimedDirectory() ));
    }

    /**
     * Setup and removal need no work of their own. Files are handled per plugin by install and
     * uninstall.
     */
    public boolean setup()
    {
        return true;
    }

    public boolean remove()
    {
        return true;
    }

    // ********************************************************************
    // InstallServiceProvider
    // ********************************************************************

    public boolean install( InputStreamManager inputStreamManager, String pluginID )
    {
        // setSetupContext must have been called first, because it creates the file installer used
        // here.
        return i_fFileInstaller.install( inputStreamManager, pluginID );
    }

    /**
     * Uninstall failures are printed and reported as false, not thrown to the setup framework.
     */
    public boolean uninstall( String pluginID )
    {
        try
        {
            i_fFileInstaller.uninstall( pluginID );
            return true;
        }
        catch( Exception e )
        {
            e.printStackTrace();
            return false;
        }
    }

    public boolean postInstall()
    {
        // There is no need to do anything here, so we will just return true.
        return true;
    }

} // class SavApiInstallerInterface
