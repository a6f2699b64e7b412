package com.qualara.install.ia;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Installer action that runs the PES database setup and reads the iSeries library name. It uses
 * classes loaded from the target's setup/lib directory, not the installer's own classpath.
 */
public class RetrievePESDB extends CustomCodeAction
{

  private static final String PROP_ISERIESLIB = "com.qualara.configsys/iSeriesLibrary";
  private static final String DATAHELPER_CLASS = "com.qualara.setup.util.DatabaseHelper",
                              CONFIGURATION_CLASS = "com.qualara.configsys.Configuration",
                              FILES_CLASS = "com.qualara.setup.deploy.Files",
                              INST_KEY    = "INSTALL_DIR_KEY";
  private static final String PES_DB_VAR = "$RET_PESDB_DB$",
                              PES_DB_LOC = "$RET_PESDB_LOC$",
                              PES_RET_VAL = "RET_PESDB_RET_VAL";



	/**
	 * pesLoc holds a variable reference, not a path. It is resolved with substitute on each run.
	 */
	private String description, pesLoc = PES_DB_LOC, pesDB, retVal;

  /**
   * Runs the database setup of the PES installation and reads the iSeries
   * library name from its configuration.  The setup classes are loaded at
   * runtime from the target location's setup/lib directory through a new
   * classloader, which is set as the thread's context classloader while the
   * work is done and reset afterwards.
   *
   * The library name and the outcome are stored in the installer variables
   * whose names are declared above.
   *
   * @param ip the IA installer proxy
   * @throws InstallException
   */
	public void install(InstallerProxy ip) throws InstallException
	{
    System.out.println("Attempting to retrieve PESDB name.");

    //a little housekeeping
    String resolvedPESLoc = ip.substitute(pesLoc);
    // The thread's context classloader is saved here and restored in finally, so the installer
    // never keeps running with the temporary loader.
    ClassLoader cache_cl;
    URL[] urls;

    //store the original classloader, then try to continue
    cache_cl = Thread.currentThread().getContextClassLoader();

      try
      {
//we should use the directory to help us load the setup class!
        System.out.println("Checking for " + resolvedPESLoc + "/setup");
        File f = new File(resolvedPESLoc + "/setup");
        if (f.exists() && f.isDirectory())
        {
          //creating new classloader
          System.out.println("Creating classloader...");
          urls = getDirListings(resolvedPESLoc);
          // The loader's parent is the system classloader, so the setup classes do not see the
          // installer's classes.
          URLClassLoader classloader = new URLClassLoader(urls);
          Thread.currentThread().setContextClassLoader(classloader);

//setting the installation variable to our path so the new classloader works right.
          Class files = classloader.loadClass(FILES_CLASS);
          Field instKey = files.getField(INST_KEY);
          String keyVal = (String)instKey.get(files);
          System.out.println("setting property " + keyVal + "to " + resolvedPESLoc);
          // This sets a system property, which is JVM-wide and is not reset in finally. It stays
          // set for the rest of the installer run.
          System.setProperty(keyVal, resolvedPESLoc);

//now we want to order the creation of the database to occur
          System.out.println("calling setupDatabase");
          Class dataHelper = classloader.loadClass(DATAHELPER_CLASS);
          // Each newInstance call builds a separate object. setupDatabase and getPropertyValue run
          // on new instances, not on the ones created here.
          dataHelper.newInstance();
          Method setupDB = null;
          // getMethod throws NoSuchMethodException when the method is absent. That reaches the
          // generic catch, so the else branch below is never reached in that case.
          setupDB = dataHelper.getMethod("setupDatabase", null);
          if (setupDB != null)
          {
            setupDB.invoke(dataHelper.newInstance(), null);
          }
          else
          {
            throw new Exception("setupDatabase method not found!");
          }
//creating a config object
          System.out.println("calling getPropertyValue");
          Class config = classloader.loadClass(CONFIGURATION_CLASS);
          config.newInstance();
          Method gpv = null;
          Method[] methods = config.getMethods();
          for (int j = 0; j < methods.length; j++)
          {
            // The first public method whose name starts with getPropertyValue is taken, whatever
            // its signature. It has to accept a single String, or invoke throws.
            if (methods[j].getName().startsWith("getPropertyValue"))
            {
              gpv = methods[j];
              break;
            }
          }
          if (gpv != null)
          {
            Object[] arglist = new Object[1];
            arglist[0] = new String(PROP_ISERIESLIB);
            String iSeriesLib = (String)gpv.invoke(config.newInstance(), arglist);

            System.out.println("getPropertyValue returned");

            if (iSeriesLib != null)
            {
              System.out.println("PESDB is: " + iSeriesLib);
              pesDB = iSeriesLib;
              ip.setVariable(PES_DB_VAR, pesDB);
              retVal = "SUCCESS";
              setRetVal(ip, retVal);
            }
            else
            {
              System.out.println("PESDB is null! ");
              // A missing library is still recorded as _ERROR_, so later steps always see
              // PES_DB_VAR set.
              pesDB = "_ERROR_";
              ip.setVariable(PES_DB_VAR, pesDB);
              retVal = "NOT FOUND";
              setRetVal(ip, retVal);
            }
          }
          else
          {
            throw new Exception("getPropertyValue method not found!");
          }
        }
        else
        {
          retVal = "BAD_PATH";
          setRetVal(ip, retVal);
          System.out.println(this.getClass().getName() + "was unable to find the directory" + resolvedPESLoc + "/setup");
        }
      }
      catch (MalformedURLException mue)
      {
        mue.printStackTrace();
        retVal = "BAD_URLS";
        setRetVal(ip, retVal);
      }
      catch (Exception e)
      {
        e.printStackTrace();
        // Every failure, including a failed database setup, is reported as BAD_URLS, the same as a
        // malformed URL.
        retVal = "BAD_URLS";
        setRetVal(ip, retVal);
      }
      finally
      {
//reset the classloader
        Thread.currentThread().setContextClassLoader(cache_cl);
      }
  }

  /**
   * Standard IA method for uninstall.  Currently does nothing.
   *
   * @param up uninstall  proxy
   * @throws InstallException
   */
  public void uninstall(UninstallerProxy up) throws InstallException
  {
  }

  /**
   *  Method to set the return value of the operation in the IA.
   *
   * @param ip the IA proxy instance
   * @param retVal the return value as expected by the rest of the IA
   */
  public void setRetVal(InstallerProxy ip, String retVal)
  {
    ip.setVariable(PES_RET_VAL, retVal);
  }

  /**
   * Method needed to satisfy the IA requirements.
   *
   * @return " "  -- blank
   */
  public String getInstallStatusMessage()
  {
    return " ";
  }

  /**
   * Method needed to satisfy the IA requirements.
   *
   * @return " "  -- blank
   */
  public String getUninstallStatusMessage()
  {
    return " ";
  }

  /**
   * Lists the files in the setup/lib directory below the given path and
   * returns them as URLs.
   *
   * @param path String, the PES location
   * @return URL[] of all the files in setup/lib
   * @throws MalformedURLException declared for callers
   * @throws Exception missing or malformed directory, or a file that cannot be turned into a URL
   */
  private URL[] getDirListings(String path) throws MalformedURLException, Exception
  {
    URL[] urls = null;
    int i = 0;
    try
    {
      File libDir = new File(path + "/setup/lib");
      if (!libDir.exists())
      {
        throw new Exception("ERROR: Directory does not exist.");
      }
      if (!libDir.isDirectory())
      {
        throw new Exception("ERROR: Path is not a directory.");
      }
      // listFiles lists every entry in the directory, including subdirectories and non-jar files,
      // and they all go on the classpath. An empty directory gives a loader with no URLs.
      File[] files = libDir.listFiles();
      urls = new URL[files.length];
      for (i = 0; i < files.length; i++)
      {
        URL thisURL = files[i].toURL();
        urls[i] = thisURL;
      }
    }
    catch (MalformedURLException URLe)
    {
      // The original exception is dropped, so its detail appears only in this message.
      throw new Exception("ERROR: Problem interpreting file set.");
    }
    catch (Exception e)
    {
      throw e;
    }
    return urls;
  }

  /**
   * Field getter for CustomCodeAction field.
   *
   * @return String the data from the field.
   */
	public String getDescription()
	{
		return description;
	}
            /**
             * Field setter for the description field of the CustomCodeAction
             *
             * @param description is set to this String
             */
	public void setDescription(String description)
	{
		this.description = description;
	}

  /**
   * Field getter for the PES location variable.
   *
   * @return the PES location variable, PES_DB_LOC by default
   */
	public String getPesLoc()
	{
		return pesLoc;
	}

  /**
   * Field setter for the PES location variable.
   *
   * @param pesLoc
   */
	public void setPesLoc(String pesLoc)
	{
		this.pesLoc = pesLoc;
	}

  /**
   * Field getter for the pesDB
   *
   * @return the retrieved iSeries library name
   */
  public String getPesDB()
  {
    return pesDB;
  }

  /**
   * Field getter for retVal.
   * @return the result of the last install run
   */
  public String getRetVal()
  {
    return retVal;
  }

}
