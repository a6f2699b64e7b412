/*
 * Schedules the directory named by the DIR_TO_DELETE_ON_EXIT installer variable, with its
 * contents, for deletion when the installer exits. Install and uninstall do the same thing: each
 * gets SystemUtilService from its proxy, resolves the variable and hands both to the static
 * helper, which other actions can also call directly.
 */
package com.qualara.install.ia;

import com.installshield.wizard.service.system.SystemUtilService;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

public class DeleteDirOnExit extends CustomCodeAction
{
	
    // installer variable holding the directory to delete
    public static final String VARIABLE_DELETE_DIR = "$DIR_TO_DELETE_ON_EXIT$";
    
    public void install(InstallerProxy ip) throws InstallException
    {
    	String dirName = "";
    	
    	// get the system utility service
        SystemUtilService sysUtitService = (SystemUtilService)ip.getService(SystemUtilService.class);
        
        dirName = ip.substitute(VARIABLE_DELETE_DIR);
        deleteDirOnExit(dirName, sysUtitService);   	
    }
    
    public void uninstall(UninstallerProxy up) throws InstallException
    {
    	String dirName = "";
    	  	
    	// get the system utility service
        SystemUtilService sysUtitService = (SystemUtilService)up.getService(SystemUtilService.class);
        
        dirName = up.substitute(VARIABLE_DELETE_DIR);
        deleteDirOnExit(dirName, sysUtitService);
    }
    
    public static void deleteDirOnExit(String dirName, SystemUtilService sysUtitService)
    {
    	boolean recurse = true;
    	File dir = new File(dirName);
    	
    	try
    	{
    		System.out.println("INFO: on exit delete directory " + dir.getAbsolutePath());    		
			// Only an existing directory is scheduled; a plain file or a missing path is logged
			// and then left alone.
			if (dir.isDirectory())
			{
				// recurse is true, so the request covers the whole tree under the directory.
				sysUtitService.deleteDirectoryOnExit(dir.getAbsolutePath(), recurse);
			}
       	}
    	catch(Exception ex)
    	{
    		// Any failure is only logged, so the install or uninstall carries on.
    		System.out.println("ERROR: failed to delete directory!");
    	}
    }
    
    public String getInstallStatusMessage()
    {
        return null;
    }
    
    public String getUninstallStatusMessage()
    {
        return null;
    }
}
