/*
 * Installs the .package files found under a given directory by loading the product's setup jars in
 * a private class loader and calling its command-line package tool by reflection. execute checks
 * for the setup directory, builds the loader, sets the install-directory property that the product
 * names, and builds an install command from the package files. It then calls the tool's execute
 * method with the user, the password and that command. The integer returned becomes retVal through
 * evaluateStatus; setup problems give BAD_PATH or BAD_URLS instead.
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

public class RunPackageManager extends AsynchronousWizardAction
{
	private static final String PACKAGEMAN_CLASS = "com.qualara.setup.packagemanager.cli.CLIPlatformPackageTool";
	private static final String FILES_CLASS = "com.qualara.setup.deploy.Files";
	private static final String INST_KEY = "INSTALL_DIR_KEY";

	/**
	 * These fields are per instance, so each bean keeps its own user, password, location and result.
	 */
	private String retVal;
	private String message;
	private String user;
	private String password;
	private String instloc;
	private String packageDir;
	
	public void build(WizardBuilderSupport wbs)
	 {
		 super.build(wbs);
	 }
	
	public void execute(WizardBeanEvent wbe)
	{
		String resolvedUser = resolveString(user);
		String resolvedPassword = resolveString( password );
		String resolvedInstLoc = resolveString( instloc );

		getState().setStatusDescription(resolveString(message));
		
		System.out.println("user is: " + resolvedUser );
		System.out.println("instloc is: " + resolvedInstLoc);
		
		File f = new File( resolvedInstLoc + "/setup");
		if((! f.exists()) || (!f.isDirectory()))
		 {
		 	retVal = "BAD_PATH";
		 	System.out.println(this.getClass().getName()
				+ "was unable to find the directory"
				+ resolvedInstLoc + "/setup");
		 	return;
		 }
		 else
		{	
		 	// Cached so the finally block restores the caller's context loader on every exit from
		 	// the try.
		 	ClassLoader cache_cl = Thread.currentThread().getContextClassLoader();
			try
			{
				URL[] urls = getDirListings(resolvedInstLoc);
				URLClassLoader classloader = new URLClassLoader(urls);
				Thread.currentThread().setContextClassLoader(classloader);
				
				Class files = classloader.loadClass(FILES_CLASS);
				Field instKey = files.getField(INST_KEY);
				// A static field, so the object passed to get is ignored; the product's own key
				// names the system property.
				String keyVal = (String)instKey.get(files);
				System.setProperty(keyVal,resolvedInstLoc);

				Class pacman = classloader.loadClass(PACKAGEMAN_CLASS);
				pacman.newInstance();

				// Null when packageDir is missing; copying that null into arglist then throws, and
				// execute ends with BAD_URLS.
				String packages = createPackageList( resolvedInstLoc );

				Method exe = null;
				Method[] methods = pacman.getMethods();
				for (int j = 0; j < methods.length; j++) 
				{
					// The first public method in getMethods order whose name starts with execute
					// is taken; it must accept three String arguments and return an Integer.
					if (methods[j].getName().startsWith("execute")) 
					{
						exe = methods[j];
						break;
					}
				}
				if (exe == null) 
				{
					throw new Exception(
						"execute method not found!");
				}
				Object[] arglist = new Object[3];
				arglist[0] = new String( resolvedUser );
				arglist[1] = new String( resolvedPassword );
				arglist[2] = new String( packages );
				Integer retobj =
					(Integer) exe.invoke(pacman.newInstance(), arglist);
				retVal = evaluateStatus( retobj.intValue() );

				System.out.println("retVal is: " + retVal );
				return;
			}
			catch( MalformedURLException mue )
			{
				mue.printStackTrace();
				retVal = "BAD_URLS";
				
				return;
			}
			catch( Exception e )
			{
				e.printStackTrace();
				retVal = "BAD_URLS";
				
				return;
			}
			finally
			{
				Thread.currentThread().setContextClassLoader(cache_cl);
			}
		}
	}

	/**
	 * Builds "install" followed by the absolute path of each .package file in single quotes, in
	 * listFiles order; other files are skipped. Example: a.package and b.txt in /opt/p/pkgs give
	 * install '/opt/p/pkgs/a.package'. An empty directory gives just install.
	 */
	private String createPackageList( String path  )
	{
		File dir = new File( path + "/" + resolveString( packageDir ) );

		if(( dir.exists() ) && ( dir.isDirectory()))
		{
			File[] packages = dir.listFiles();
			StringBuffer buffer = new StringBuffer();
			buffer.append( "install" );
			for( int i = 0; i < packages.length; i++ )
			{
				if( packages[ i ].getName().endsWith( ".package" ))
				{
					buffer.append( " '" + packages[ i ].getAbsolutePath() + "'");
				}
			}
			return buffer.toString();
		}
		else
		{
			System.out.println( "No SC Packages found!" );
			return null;
		}
	}
	
	/**
	 * status codes:
	 *		0 = success
	 *		1 = warnings
	 *		-1 = error
	 */
	private String evaluateStatus(int rc)
	 {
		// Beyond the three documented codes, -2 maps to AUTH_FAILED and -99 to PROC_EXIT; any
		// other value, such as 5, maps to ERROR.
		switch (rc)
		{
			case 0:
				return "SUCCESS";
			case 1:
				return "WARNINGS";
			case -1:
				return "ERROR";
			case -2:
				 return "AUTH_FAILED";
			case -99:
				return "PROC_EXIT";
			 default:
				return "ERROR";
		}
	}
	/**
	 * Lays out the entries of setup/lib, then those of setup/ant/lib, then the setup/resources
	 * directory itself in the one extra slot at the end, so resources are searched last. Example:
	 * 3 lib and 2 ant entries give 6 URLs, with resources at index 5. Only lib and resources are
	 * checked up front.
	 */
	private URL[] getDirListings(String path) throws MalformedURLException, Exception
	{
	  URL[] urls = null;
	  int i = 0;
	  try
	  {
		  File libDir = new File(path + "/setup/lib");
		  File antDir = new File(path + "/setup/ant/lib");
		  File resDir = new File(path + "/setup/resources" );

		  if( ( !libDir.exists() ) || ( !resDir.exists() ))
			{
				throw new Exception("ERROR: Directory does not exist.");
			}
			if((!libDir.isDirectory()) || (!resDir.isDirectory()))
			{
				throw new Exception("ERROR: Path is not a directory.");
			}

		  File[] files = libDir.listFiles();
		  File[] antfiles = antDir.listFiles();
		  urls = new URL[(files.length + antfiles.length + 1)];
		  for(i = 0; i < files.length; i++)
		  {
			  URL thisURL = files[i].toURL();
			  urls[i] = thisURL;
		  }

		  for(int j = 0; j< antfiles.length; j++)
		 {
			 URL thisURL = antfiles[j].toURL();
			 urls[i] = thisURL;
			 i++;
		 }
		 // Add resources dir and make the last one
		 URL thisURL = resDir.toURL();
		 urls[i] = thisURL;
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

	public String getInstloc() {
		return instloc;
	}

	public void setInstloc(String string) {
		instloc = string;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String string) {
		password = string;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String string) {
		user = string;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String string) {
		message = string;
	}

	public String getRetVal() {
		return retVal;
	}
	
	public String getPackageDir()
	{
		return packageDir;
	}
	
	public void setPackageDir(String str)
	{
		packageDir = str;
	}
}
