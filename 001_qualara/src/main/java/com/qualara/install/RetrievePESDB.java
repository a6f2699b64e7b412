/*
 * Reads one configuration value from a product installed at pesLoc by loading that product's own
 * setup jars in a private class loader and calling into them by reflection. execute checks for the
 * setup directory, builds the loader from setup/lib, publishes the install location under the key
 * the product defines, runs its database setup, and then asks its configuration for the library
 * property. Callers read the outcome through getRetVal and getPesDB after execute returns; retVal
 * ends as BAD_PATH, SUCCESS, NOT FOUND or BAD_URLS.
 */
package com.qualara.install;

import com.installshield.wizard.AsynchronousWizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

public class RetrievePESDB extends AsynchronousWizardAction
{
	/**
	 * Key handed to the loaded configuration lookup; the value it returns becomes pesDB.
	 */
	private static final String PROP_ISERIESLIB = "com.qualara.configsys/iSeriesLibrary" ;
	private static final String DATAHELPER_CLASS = "com.qualara.setup.util.DatabaseHelper";
	private static final String CONFIGURATION_CLASS = "com.qualara.configsys.Configuration";
	private static final String FILES_CLASS = "com.qualara.setup.deploy.Files";
	private static final String INST_KEY = "INSTALL_DIR_KEY";
		
	private String description;
	private String pesLoc;
	/**
	 * Set only on the SUCCESS and NOT FOUND paths, so after BAD_PATH or BAD_URLS it keeps whatever
	 * it held before.
	 */
	private String pesDB;
	private String retVal;

	public void build(WizardBuilderSupport wbs)
	{
		super.build( wbs );
	}

	public void execute(WizardBeanEvent wbe)
	{	
		getState().setStatusDescription(resolveString(description));
		System.out.println("Attempting to retrieve PESDB name.");
		String resolvedPESLoc = resolveString(pesLoc);
		// Cached so the finally block can put the thread's loader back on every exit, including
		// the early returns.
		ClassLoader cache_cl = Thread.currentThread().getContextClassLoader();
		
		try
		{
			System.out.println("Checking for " + resolvedPESLoc + "/setup");
			File f = new File( resolvedPESLoc + "/setup");
			if((! f.exists()) || (!f.isDirectory()))
			{
				retVal = "BAD_PATH";
				System.out.println(this.getClass().getName() 
									+ "was unable to find the directory" 
									+ resolvedPESLoc + "/setup");
				return;
			}
			else
			{
				System.out.println("Creating classloader...");
				URL[] urls = getDirListings(resolvedPESLoc);
				URLClassLoader classloader = new URLClassLoader(urls);
				// Installed as the context loader so code inside the loaded product that looks
				// classes up through the current thread finds its own jars.
				Thread.currentThread().setContextClassLoader(classloader);				

				Class files = classloader.loadClass(FILES_CLASS);
				Field instKey = files.getField(INST_KEY);
				// INSTALL_DIR_KEY is read as a static field, so the object handed to get is
				// ignored; the product's own constant names the system property set next.
				String keyVal = (String)instKey.get(files);
				System.out.println("setting property " + keyVal + "to " + resolvedPESLoc);
				System.setProperty(keyVal,resolvedPESLoc);
				

				System.out.println("calling setupDatabase");
				Class dataHelper = classloader.loadClass(DATAHELPER_CLASS);
				dataHelper.newInstance();
				Method setupDB = null;
				setupDB = dataHelper.getMethod("setupDatabase",null);
				if (setupDB == null) 
				{
					throw new Exception(
						"setupDatabase method not found!");
				}
				// setupDatabase takes no arguments and runs on a fresh DatabaseHelper instance,
				// and it finishes before the configuration is queried.
				setupDB.invoke(dataHelper.newInstance(), null);

				System.out.println("calling getPropertyValue");
				Class config = classloader.loadClass(CONFIGURATION_CLASS);
				config.newInstance();

				Method gpv = null;
				Method[] methods = config.getMethods();
				for (int j = 0; j < methods.length; j++) 
				{
					// Matches by prefix, so the first public method in getMethods order whose name
					// begins with getPropertyValue is used; it must accept a single String.
					if (methods[j].getName().startsWith("getPropertyValue")) 
					{
						gpv = methods[j];
						break;
					}
				}
				if (gpv == null) 
				{
					throw new Exception(
						"getPropertyValue method not found!");
				}
				Object[] arglist = new Object[1];
				arglist[0] = new String(PROP_ISERIESLIB);
				String iSeriesLib = 
					(String) gpv.invoke(config.newInstance(), arglist);
				System.out.println("getPropertyValue returned");
				if ( iSeriesLib != null )
				{
					System.out.println("PESDB is: " + iSeriesLib );
					pesDB = iSeriesLib; 
					retVal = "SUCCESS";
					
					return;
				}
				else
				{
					System.out.println("PESDB is null! ");
					pesDB = "_ERROR_";
					retVal = "NOT FOUND";
					
					return;
				}
			}
		}
		catch( MalformedURLException mue )
		{
			mue.printStackTrace();
			retVal = "BAD_URLS";
			
			return;
		}
		catch( Exception e )
		{
			// Any loading or reflection failure, not only a bad URL, is reported as BAD_URLS.
			e.printStackTrace();
			retVal = "BAD_URLS";
			
			return;
		}
		finally
		{
			Thread.currentThread().setContextClassLoader(cache_cl);
		}

	}
	
	/**
	 * Returns one file URL per entry of setup/lib, in listFiles order, with subdirectories
	 * included as entries. A MalformedURLException is rethrown as a plain Exception with a fixed
	 * message.
	 */
	private URL[] getDirListings(String path) throws MalformedURLException, Exception
	{     
	  URL[] urls = null;
	  int i = 0;


      try
      {
	      File libDir = new File(path + "/setup/lib");
		
		  if( !libDir.exists() ) throw new Exception("ERROR: Directory does not exist.");
		  if( !libDir.isDirectory() ) throw new Exception("ERROR: Path is not a directory.");

		  File[] files = libDir.listFiles();
		  urls = new URL[files.length];
		
		  for(i = 0; i < files.length; i++)
	  	  {
			URL thisURL = files[i].toURL();
			urls[i] = thisURL;
		  }
      }
      catch( MalformedURLException URLe )
      {
		throw new Exception("ERROR: Problem interpreting file set.");
      }
      catch(Exception e)
      {
		throw e;
      }

      return urls;
	}
	
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPesLoc() {
		return pesLoc;
	}

	public void setPesLoc(String pesLoc) {
		this.pesLoc = pesLoc;
	}

	public String getPesDB() {
		return pesDB;
	}

	public String getRetVal() {
		return retVal;
	}

}
