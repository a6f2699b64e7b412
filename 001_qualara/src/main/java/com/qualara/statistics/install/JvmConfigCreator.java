package com.qualara.statistics.install;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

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

/**
 * Learn about the JVMs
 *
 */
public class JvmConfigCreator extends CustomCodeAction {

	@Override
	public String getInstallStatusMessage() {
		return "Reading Properties File";
	}

	@Override
	public String getUninstallStatusMessage() {
		return "";
	}

	@Override
	public void install(InstallerProxy ip) throws InstallException {
		
		// Global variables used by InstallAnywhere
		String componentInstallDir = ip.substitute("$DESTINATION_DIRECTORY$") + File.separatorChar + "components";
		System.out.println("$DESTINATION_DIRECTORY$ : " + componentInstallDir);
		String laxVMVariable = ip.substitute("$USER_JVM$") + File.separatorChar + ".."; // We add the separator character and .. to navigate to the jdk or jre
		System.out.println("$USER_JVM$ : " + laxVMVariable);
		
		// Build the jvm config file name
		String jvmcfgFilename = componentInstallDir + File.separatorChar +
			"statisticsPortal" + File.separatorChar +
			"lib" + File.separatorChar + "jvmcfg.ini";
		System.out.println("jvmcfgFilename : " + jvmcfgFilename);

		// Get the naming convention for the JVM on this platform, but we want the directory containing it
		String jvmLibraryFilename = System.mapLibraryName("jvm");
		String jvmPath = "";
		
		if(laxVMVariable != null && laxVMVariable.length() > 0)
		{
			laxVMVariable = laxVMVariable.trim();
			// The resolved value may hold several paths joined by the platform path separator;
			// each one that is a directory is searched.
			String[] jvmPaths = laxVMVariable.split(File.pathSeparator); // We are interested in all possible paths on this system
			for (String path: jvmPaths) {
		        if(new File(path).isDirectory())
				{
					File jvmHomeFile = new File(path);
					List<File> files = new ArrayList<File>();
					getFiles(jvmHomeFile, files);
					// Reverse order makes the first match the greatest path by File ordering; the
					// break stops at it, but a later directory in the list can still overwrite
					// jvmPath.
					Collections.sort(files, Collections.reverseOrder());
					
					for(File jvmFile: files)
					{
						if (jvmFile.getAbsolutePath().endsWith(jvmLibraryFilename)) {
							// Cutting at the library name keeps the trailing separator, so jvmPath
							// ends with the folder separator.
							jvmPath = jvmFile.getAbsolutePath().substring(0, jvmFile.getAbsolutePath().lastIndexOf(jvmLibraryFilename));
							jvmPath = jvmPath.trim();
							break;
						}
					}
				}
			}
		}
		
		// Now that we know where the JVM lib is, fill out the jvmcfg.ini file.
		try {
			// The lib folder must already exist; otherwise the FileNotFoundException is printed
			// and no file is written.
			FileOutputStream outStream = new FileOutputStream(jvmcfgFilename);
			PrintWriter printWriter = new PrintWriter(new OutputStreamWriter(outStream, "UTF-8"));

			printWriter.println("; jvmcfg.ini - SPSS JVM startup configuration file");
			printWriter.println(";");
			printWriter.println("; Path information for the installed JVM");
			printWriter.println("[JVM Info]\n");
			// If no library was found this line is written with an empty path.
			printWriter.println("jvm_lib_path1=" + jvmPath);
			printWriter.println("jvm_lib_path2=.\\");
			printWriter.println("jvm_filename=" + jvmLibraryFilename);
			printWriter.println("jvm_path_separator=" + File.pathSeparator);
			
			printWriter.close();
			outStream.close();
	    } catch (FileNotFoundException e) {
			e.printStackTrace();
	    } catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
	    } catch (IOException e) {
			e.printStackTrace();
	    }
	}

	@Override
	public void uninstall(UninstallerProxy up) throws InstallException {
	}

	/**
	 * Collects every file and directory below folder, depth first, each directory directly before
	 * its contents.
	 */
	private static void getFiles(File folder, List <File> list) {
	    // listFiles returns null for an unreadable folder, which is skipped.
	    File[] files = folder.listFiles();
	    if (files == null) {
	    	return;
	    }

	    for (File file : files) { 
	         list.add(file);
	         if (file.isDirectory()) {
	        	 getFiles(file, list); // Recurse into all sub directories
	         }
	    }
	}

}
