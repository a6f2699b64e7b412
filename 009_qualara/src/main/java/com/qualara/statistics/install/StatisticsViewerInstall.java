/*
 * Writes a JVM startup file, jvmcfg.ini, that records where the JVM native library lives. The file
 * goes under the component directory's statisticsPortal subdirectory. Install and uninstall pass
 * work to a FileInstaller rooted at that subdirectory. The constructor leaves fileInstaller null,
 * so setSetupContext must run before install or uninstall. setSetupContext and postInstall both
 * resolve componentInstallDir from GUID if it is still unset. postInstall finds the library
 * through getJVMPath, which lists each directory tree with getFiles and then searches it.
 */
package com.qualara.statistics.install;

import com.qualara.setup.component.InstallServiceProvider;
import com.qualara.setup.component.SetupContext;
import com.qualara.setup.component.services.FileInstaller;
import com.qualara.setup.component.services.Services;
import com.qualara.util.diraccess.InputStreamManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatisticsViewerInstall implements InstallServiceProvider {
	/**
	 * Key passed to Services.getComponentDirectory to find the component root.
	 */
	public static String GUID=	"DAE54398-3D38-4570-9D6D-6F0868EFB8B0";	
	//sub-directory of the component directory that this installer claims
	public static String STATISTICS_WEBAPP_DIRECTORY = "statisticsPortal";
	/**
	 * Null until setSetupContext or postInstall looks it up; after that, both reuse the cached
	 * value.
	 */
	private File componentInstallDir;
	/**
	 * Assigned only in setSetupContext, so install and uninstall depend on that call having
	 * happened.
	 */
	private FileInstaller fileInstaller;

	public enum OSType {
		UNKNOWN, WIN, MAC, LINUX, AIX, HPUX, SOLARIS
	};

	public StatisticsViewerInstall() {
		componentInstallDir = null;
		fileInstaller = null;
	}

	public boolean install(InputStreamManager inputStreamManager, String pluginID) {
		return fileInstaller.install(inputStreamManager,pluginID);
	}

	public boolean postInstall() {

		if (componentInstallDir==null)
			componentInstallDir = Services.getComponentDirectory(GUID);
		// The platform file name, such as "jvm.dll" on Windows, "libjvm.so" on Linux or
		// "libjvm.dylib" on macOS.
		String jvmLibraryFilename = System.mapLibraryName("jvm");
		String jvmPath = "";
		// The search root is the first non-empty value of three system properties; JAVA_HOME is
		// read as a system property here, not as an environment variable.
		String jvmHome = System.getProperty("sun.boot.library.path");
		if (jvmHome == null || jvmHome.length() <= 0) {
			jvmHome = System.getProperty("JAVA_HOME");
			if (jvmHome == null || jvmHome.length() <= 0)
				jvmHome = System.getProperty("java.home");
		}

		if (jvmHome != null && jvmHome.length() > 0) {
			jvmHome = jvmHome.trim();
			jvmPath = getJVMPath(jvmLibraryFilename, jvmHome);
			// If the platform name is not found, the search is retried for "libjvm.so", and
			// jvmLibraryFilename is replaced so that jvm_filename matches what was found. If both
			// searches fail, jvm_lib_path1 is written empty.
			if (jvmPath == null || jvmPath.length() == 0) {
				System.out.println("Not found so search for libjvm.so file.");
				jvmLibraryFilename = "libjvm.so";
				jvmPath = getJVMPath(jvmLibraryFilename, jvmHome);
			}
		}
		// generate the startup file
		try {
			PrintWriter printWriter;
			String jvmcfgFilename;
			OutputStreamWriter streamWriter;
			FileOutputStream outStream;
			// Windows writes into lib with a relative second path. Other systems write into bin
			// and point jvm_lib_path2 at the absolute lib directory.
			if (getOSType() == OSType.WIN) {
				jvmcfgFilename = componentInstallDir
						+ "\\statisticsPortal\\lib\\jvmcfg.ini";
				outStream = new FileOutputStream(jvmcfgFilename);
				streamWriter = new OutputStreamWriter(outStream, "UTF-8");
				printWriter = new PrintWriter(streamWriter);
				printWriter
						.println("; jvmcfg.ini - SPSS JVM startup configuration file for Windows");
				printWriter
						.println(";");
				printWriter
						.println("; Path information for the installed JVM");
				printWriter.println("[JVM Info]\n");
				printWriter.println("; Windows\n");

				printWriter.println("jvm_lib_path1=" + jvmPath);
				printWriter.println("jvm_lib_path2=.\\");
				printWriter.println("jvm_filename=" + jvmLibraryFilename);
				printWriter.println("jvm_path_separator=;");
				printWriter.close();
				outStream.close();
			} else {
				File binPath = new File(componentInstallDir
						+ "/statisticsPortal/bin");
				// mkdir creates only the last level, so statisticsPortal must already exist or
				// opening the file below throws FileNotFoundException.
				binPath.mkdir();

				jvmcfgFilename = componentInstallDir
						+ "/statisticsPortal/bin/jvmcfg.ini";
				outStream = new FileOutputStream(jvmcfgFilename);
				streamWriter = new OutputStreamWriter(outStream, "UTF-8");
				printWriter = new PrintWriter(streamWriter);
				printWriter
						.println("; jvmcfg.ini - SPSS JVM startup configuration file for Unix");
				printWriter
						.println(";");
				printWriter
						.println("; Path information for the installed JVM");
				printWriter.println("[JVM Info]");
				printWriter.println("; Unix");

				printWriter.println("jvm_lib_path1=" + jvmPath);

				printWriter.println("jvm_lib_path2=" + componentInstallDir
						+ "/statisticsPortal" + "/lib/");
				printWriter.println("jvm_filename=" + jvmLibraryFilename);
				printWriter.println("jvm_path_separator=:");

				printWriter.close();
				outStream.close();
			}

		} catch (FileNotFoundException e) {
			// Failures are only printed; postInstall still returns true.
			e.printStackTrace();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();
		}

		return true;
	}

	public boolean uninstall(String plugInID) {
		try {
			// Any exception from the FileInstaller is turned into a false result.
			fileInstaller.uninstall(plugInID);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

		public String getClaimedDirectory() {
			// A relative name; setSetupContext resolves it under componentInstallDir.
			return STATISTICS_WEBAPP_DIRECTORY;
		}
		
		public void setSetupContext(SetupContext context) {
			if (componentInstallDir==null)
				componentInstallDir = Services.getComponentDirectory(GUID);
			fileInstaller = new FileInstaller(new File(componentInstallDir,getClaimedDirectory()));
		}

		  /**
		   * Returns a list of files in a directory (and its subdirectories)
		   * 
		   * @param directory the directory in which to start the search.
		   * @param fileList collection to which the files will be added
		   */    
		  private static void getFiles(File directory, List<File> fileList) {
		    // Callers pass only directories that passed canRead and isDirectory. An unreadable
		    // subdirectory is added to the list as an entry instead of being searched.
		    File[] files = directory.listFiles();
		    for (File file : files) {
		      // if the file is a directory, call the function recursively
		      if (file.canRead() && file.isDirectory()) {
		    	  getFiles(file, fileList);
		      } else {
		      fileList.add(file);
		    }
		  }
		  }
		  
		  
		//looks for jvmLibraryFilename in jvmHome and subdirectories.  jvmHome may be a list of paths
		//separated by the platform path separator.
		/*
		 * The files are searched in reverse sorted order, so if there are two files with the name,
		 * the last one in sorted order wins.
		 */
		private static String getJVMPath(String jvmLibraryFilename, String jvmHome) {

			String jvmPath = "";  //returned path
			boolean found = false;  //have we found jvmLibrary?

			// Each entry is searched separately, and the loop stops at the first entry that yields
			// a match, so earlier entries take precedence.
			for (String jvmDir : jvmHome.split(File.pathSeparator))
				{
					File jvmHomeFile = new File(jvmDir);
					if (jvmHomeFile.canRead() && jvmHomeFile.isDirectory())
					{
						List<File> list = new ArrayList<File>();
						getFiles(jvmHomeFile, list);
			
						// Sorts by File's path-name order, descending. For example,
						// ".../server/libjvm.so" comes before ".../client/libjvm.so" and is the
						// one picked.
						Collections.sort(list,Collections.reverseOrder());
						
					   for (File file : list)
					   {
					    	  if (file.getAbsolutePath().endsWith(jvmLibraryFilename))
					    	  {
				    			  // Keeps the directory prefix with its trailing separator, e.g.
				    			  // "/opt/jre/lib/server/libjvm.so" gives "/opt/jre/lib/server/".
				    			  jvmPath = file.getAbsolutePath().substring(0,file.getAbsolutePath().lastIndexOf(jvmLibraryFilename));
			    				  jvmPath = jvmPath.trim();
			    				  found = true;
			    				  break;
			    			  }
					    	 
					        }
					   
					   if (found)
						   break;
					   
					}
					}

			// Empty string when no entry matched.
			return jvmPath;
		}
		
		public static OSType getOSType() {
			OSType iOSType = null;

			if (iOSType == null) {
				// If os.name is absent, the value defaults to "windows"; the lowercased name is
				// matched by prefix.
				String osTypeStr = System.getProperty("os.name", "Windows")
						.toLowerCase();

				if (osTypeStr.startsWith("win"))
					iOSType = OSType.WIN;
				else if (osTypeStr.startsWith("mac os x"))
					iOSType = OSType.MAC;
				else if (osTypeStr.startsWith("linux"))
					iOSType = OSType.LINUX;
				else if (osTypeStr.startsWith("aix"))
					iOSType = OSType.AIX;
				else if (osTypeStr.startsWith("hp-ux"))
					iOSType = OSType.HPUX;
				else if (osTypeStr.startsWith("sunos"))
					iOSType = OSType.SOLARIS;
				else {
					iOSType = OSType.UNKNOWN;
					// Fires only when assertions are enabled; otherwise UNKNOWN is returned, and
					// postInstall treats it like any non-Windows system.
					assert (false);
				}
			}

			return iOSType;
		}
}
