/*
 * Deletes a file or a whole directory tree named by VAR_DLTFILE_FILE and records SUCCESS or ERRORS
 * in VAR_DLTFILE_STATUS, with the DLT_FAILED text as the error description on failure. Install and
 * uninstall run the same steps: show the DLT_MESSAGE progress text, read the path and the
 * fail-on-error flag, then call the recursive delete.
 */
package com.qualara.install.ia;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;

public class DeleteFile extends CustomCodeAction
{
    private static final String VARIABLE_STATUS = "VAR_DLTFILE_STATUS";
    private static final String VARIABLE_ERRORDESC = "$VAR_ERROR_DESC$";
    private static final String VARIABLE_FILE = "$VAR_DLTFILE_FILE$";
    private static final String VARIABLE_FAILONERR = "$VAR_DLTFILE_FOE$";
    private static final String MESSAGE_KEY = "DLT_MESSAGE";
    
    private String filepath;
    /**
     * Static and read inside the static delete, so each run sets it before calling delete; a
     * direct call to delete uses whatever value the last run left, shared by every instance.
     */
    private static boolean failOnError; 
    
    public void install(InstallerProxy ip)
    {
        ip.setProgressStatusText(ip.getValue(MESSAGE_KEY));
        filepath = ip.substitute(VARIABLE_FILE);
        String foe = ip.substitute(VARIABLE_FAILONERR);
        // Only "true" in any letter case gives true; any other value turns fail-on-error off.
        failOnError = Boolean.parseBoolean(foe);
        
        File f = new File(filepath.trim());
        if (delete(f))
        {
            ip.setVariable(VARIABLE_STATUS, "SUCCESS");
        }
        else
        {
            ip.setVariable(VARIABLE_STATUS, "ERRORS");
            ip.setVariable(VARIABLE_ERRORDESC, ip.getValue("DLT_FAILED"));
        }
    }
    
    public void uninstall(UninstallerProxy uip)
    {
        uip.setProgressStatusText(uip.getValue(MESSAGE_KEY));
        filepath = uip.substitute(VARIABLE_FILE);
        String foe = uip.substitute(VARIABLE_FAILONERR);
        failOnError = Boolean.parseBoolean(foe);

        File f = new File(filepath.trim());
        if (delete(f))
        {
            uip.setVariable(VARIABLE_STATUS, "SUCCESS");
        }
        else
        {
            uip.setVariable(VARIABLE_STATUS, "ERRORS");
            uip.setVariable(VARIABLE_ERRORDESC, uip.getValue("DLT_FAILED"));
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
    
   /**
    * Deletes the specified file or directory, recursing into directories.
    * @param file the file or directory to delete
    * @return true if it was deleted or did not exist
    */
   public static boolean delete(File file)
   {
      try{
    	  logString("INFO: deleting file " + file.toString());
	      // A missing path counts as success, so running the action twice does not report errors.
	      if(!file.exists()){
	    	 logString("INFO: " + file.toString() + " doesn't exist");
	         return true;
	      }
      
	      if(file.isDirectory())
	      {
	    	 logString("INFO: " + file + " is a directory");
	         File[] children = file.listFiles();
	         boolean thisAttempt = true;
	         // Children are deleted depth-first before the directory itself. With failOnError
	         // false, a failed child is skipped and the rest are still tried, but the directory
	         // then stays non-empty, so file.delete() below returns false and the overall result
	         // is still failure.
	         for (int i = 0; i < children.length; i++)
	         {
	        	logString("INFO: calling delete on child " + children[i].getAbsolutePath());
	            thisAttempt = delete(children[i]);
	            if (!thisAttempt)
	            {
	               logString("ERROR: failed to delete file!");
	               	if (failOnError)
	               	{
	               		return false;
	               }
	            }
	            else
	            {
	               	logString("INFO: deletion of " + children[i].getAbsolutePath() + " successful");
	            }
	         }
	      }
    	  boolean ret = file.delete();
    	  if(ret)
    	  {
    		  logString("INFO: " + file + " deleted");
    	  }
    	  return ret;
      }
      catch(Throwable t){
    	  // Any exception or error, including one from a null listFiles result, is logged and
    	  // turns into a false result.
    	  logString(t.getMessage());
      }
      return false;
   }
   
   public static void logString(String string)
   {
	   try
	   {
		   System.out.println(string);
	   } catch(Exception e){}
   }

   public static void logString(boolean bool)
   {
	   if(bool)
		   logString("true");
	   else
		   logString("false");
   }
}
