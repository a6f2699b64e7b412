/*
 * Installs or uninstalls a component found under instLocation by loading the jars of its Install
 * tree into a new class loader and driving InstallController by reflection. execute sets a system
 * property chosen by operation, then calls init with a base-directory map and, only if that
 * returns 0, calls runAnt on the same instance. Any failure, including a null operation, shows two
 * message dialogs and sets ret to FAILED; success sets SUCCESS.
 */
package com.qualara.install;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.File;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;

import javax.swing.JOptionPane;

public class RunIBConfig extends WizardAction 
	{
	private static final String CONFIG_CLASS = "com.qualara.insightbuilder.install.InstallController";
	private static final String INST_SERVICE = "install.service";
	private static final String UNINST_SERVICE = "uninstall.service";
	private String instLocation;
	private String message;
	private String operation;
	
	public String getOperation() {
		return operation;
	}
	public void setOperation(String operation) {
		this.operation = operation;
	}
	public String getInstLocation() {
		return instLocation;
	}
	public void setInstLocation(String instLocation) {
		this.instLocation = instLocation;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	
	/**
	 * Holds UNKNOWN until execute finishes; read through getRet.
	 */
	private String ret="UNKNOWN";
	
	public RunIBConfig()
	{
		
	}
	
	public void build(WizardBuilderSupport wbs)
	{
		super.build(wbs);
	}
	
	public void execute(WizardBeanEvent wbe)
	 {
		getState().setStatusDescription(resolveString(message));
		
		String resolvedInstLoc = resolveString(instLocation);
		
		try
		{
				// The location is trimmed here and again for base.dir, so spaces around the
				// resolved value do not end up in the paths.
				URL[] urls = getDirListings(resolvedInstLoc.trim());
			URLClassLoader classLoader = new URLClassLoader(urls);
			
			setSysProperty(operation);
			
			Class config = classLoader.loadClass(CONFIG_CLASS);

			// Both methods are looked up before any call, so if either is missing the action fails
			// before init runs.
			Method runAnt = getMethod("runAnt", config);
			Method init = getMethod("init", config);
			
			if (runAnt == null) 
			{
				throw new Exception("runAnt method not found!");
			}
			if (init == null) 
			{
				throw new Exception("init method not found!");
			}
			HashMap map = new HashMap();
			String instdir = resolvedInstLoc.trim() + "/Install";
			map.put("base.dir", instdir );
			Object[] argmap = new Object[1];
			argmap[0]=map;
			// init and runAnt must run on this same object, with init first; runAnt is reached
			// only when init returns 0, so init returning 2 throws with retcode=2.
			Object configObj = config.newInstance();
			Integer retcode = (Integer)init.invoke(configObj, argmap);
			if(retcode.intValue()!=0)
			{
				throw new Exception("init() failed! retcode="+retcode.intValue());
			}
			retcode = (Integer)runAnt.invoke(configObj,null);
			if(retcode.intValue()!=0)
			{
				throw new Exception("runAnt() failed! retcode="+retcode.intValue());
			}
			
			ret="SUCCESS";
		}
		catch(Exception e)
		{
			JOptionPane.showMessageDialog(null, "An exception occurred!");
			JOptionPane.showMessageDialog(null, e.toString());
			ret="FAILED";
		}
		
	}
	
	public void setSysProperty(String operation)
	{

		// Matching ignores case; any other value sets neither property, and a property once set
		// stays set for the rest of the JVM's life.
		if (operation.equalsIgnoreCase("UNINSTALL"))
		{
			
			System.setProperty(UNINST_SERVICE,"true");
		}
		if(operation.equalsIgnoreCase("INSTALL"))
		{
			System.setProperty(INST_SERVICE,"true");
			
		}
		
	}

    /**
     * Returns the first public method in getMethods order whose name begins with name, or null if
     * none does; overloads are not told apart.
     */
    public Method getMethod(String name, Class instance)
    {
        Method method = null;

        Method[] methods = instance.getMethods();
        for (int j = 0; j < methods.length; j++)
        {
            if (methods[j].getName().startsWith(name))
            {
                method = methods[j];
                break;
            }
        }
        return method;

    }
	

	/**
	 * Collects every entry of four directories into one array in the order install, ant/lib, lib,
	 * common/endorsed, with i carrying the next free slot across the loops. Example: 2, 3, 4 and 1
	 * entries give 10 URLs, with ant/lib at 2–4, lib at 5–8 and endorsed at 9.
	 */
	public URL[] getDirListings(String path) throws Exception
	{     
	  URL[] urls = null;
	  int i = 0;


	  try
	  {
	  try
	  {
		  File rootDir = new File(path + "/Install/install");
		  File libDir = new File(path + "/Install/install/lib");
		  File antDir = new File(path + "/Install/install/ant/lib");
		  File endorsedDir = new File(path + "/Install/common/endorsed");
		  if( !libDir.exists() || !antDir.exists() || !rootDir.exists() || !endorsedDir.exists() ) throw new Exception("ERROR: Directory does not exist.");
		  if( !libDir.isDirectory() || !antDir.isDirectory() || !rootDir.isDirectory() || !endorsedDir.isDirectory() ) throw new Exception("ERROR: Path is not a directory.");

		  File[] libFiles = libDir.listFiles();
		  File[] antfiles = antDir.listFiles();
		  File[] rootfiles = rootDir.listFiles();
		  File[] endorsedfiles = endorsedDir.listFiles();
		int length = libFiles.length + antfiles.length + rootfiles.length + endorsedfiles.length;
		  urls = new URL[(length)];
		  for(i = 0; i < rootfiles.length; i++)
		  {
					URL thisURL = rootfiles[i].toURL();
					urls[i] = thisURL;
		  }	
		  for(int j = 0; j< antfiles.length; j++)
		  {
					URL thisURL = antfiles[j].toURL();
					urls[i] = thisURL;	
					i++;	      	
		  }
		  for(int k = 0; k < libFiles.length; k++)
		  {
					URL thisURL = libFiles[k].toURL();
					urls[i] = thisURL; 
					i++;
		  }
		  for(int l = 0; l < endorsedfiles.length; l++)
		 {
					URL thisURL = endorsedfiles[l].toURL();
					urls[i] = thisURL; 
					i++;
		 }
		  
		  return urls;
	  }
	  catch( MalformedURLException URLe )
	  {
			throw new Exception("ERROR: Problem interpreting file set.");
	  }
	  catch(Exception e)
	  {
			throw e;
	  }
	  }
	  catch(Throwable t)
	  {
		  // any failure yields whatever URLs were collected so far
		  return urls;
	  }
	}

	 /**
	  * Runs execute outside a wizard, with fixed sample values and a null event.
	  */
	 public static void main(String[] args) 
		 {
	 		RunIBConfig conf = new RunIBConfig();
			conf.setMessage("some message");
			conf.setInstLocation("C:\\SPSS\\InsightBuilder");
			conf.setOperation("INSTALL");
			conf.execute(null);
		}

	public String getRet()
	{
		return ret;
	}
	/**
	 * Reports the action as asynchronous to the wizard, although the class extends WizardAction.
	 */
	public boolean isSynchronous()
	{
		return false;
	}
	}
