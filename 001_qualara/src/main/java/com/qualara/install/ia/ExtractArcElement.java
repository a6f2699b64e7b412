package com.qualara.install.ia;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import javax.swing.JOptionPane;

/**
 * 
 * Extract a file or directory from a jar
 *
 */
 
 public class ExtractArcElement extends CustomCodeAction {
 	
 	//	including this variable returns the status of the action (i.e. whether
 	// the actions completed SUCCESSfully or there was an ERROR)
 	private static final String VARIABLE_STATUS = "VAR_EAE_STATUS";
 	
 	// stores the TEXT that we want displayed in the error message if it fails
 	private static final String VARIABLE_ERROR_DESC = "$VAR_ERROR_DESC$";
 	
 	private static final String VARIABLE_ARCHIVE = "$VAR_EAE_ARCHIVE$";
 	private static final String VARIABLE_ELEMENT = "$VAR_EAE_ELEMENT$";
 	private static final String VARIABLE_DESTDIR = "$DESTINATION_DIRECTORY$";
 	
 	private static final String MESSAGE_KEY = "EAE_MESSAGE";
 	
 	/**
 	 * These fields are static, so every instance and every static helper shares the last values
 	 * set by install.
 	 */
 	private static String archiveFile;
	private static String destDirectory;
	private static String element;
	private static JarFile jar;
 	
 	public void install(InstallerProxy ip) {
 		
 		JOptionPane.showMessageDialog(null, "inside ExtractArcElement.install()");
 		
 		ip.setProgressStatusText(ip.getValue(MESSAGE_KEY));
 		
 		archiveFile = ip.substitute(VARIABLE_ARCHIVE);
		element = ip.substitute(VARIABLE_ELEMENT);
 		destDirectory = ip.substitute(VARIABLE_DESTDIR);
 		
 		JOptionPane.showMessageDialog(null,"archiveFile=" + archiveFile);
 		JOptionPane.showMessageDialog(null,"element=" + element);
 		JOptionPane.showMessageDialog(null,"archiveFile=" + archiveFile);
 		
 		try {
 			
 			JOptionPane.showMessageDialog(null,"about to verify jar");
 			//	Open the file as a JARFile
			if (!verifyJar()) {
 			
				ip.setVariable(VARIABLE_STATUS, ip.getValue("ERRORS"));
				ip.setVariable(VARIABLE_ERROR_DESC, ip.getValue("EAE_ERROR_EXTRACT"));		
 				return;
 			}
 			
 			JOptionPane.showMessageDialog(null,"about to create dest dir");
 			//	Make up destination directory if it does not exist
			if (!createDestDir(destDirectory)) {
 				ip.setVariable(VARIABLE_STATUS, ip.getValue("ERRORS"));
				ip.setVariable(VARIABLE_ERROR_DESC, ip.getValue("EAE_ERROR_CREATEDIR"));		
 				return;
 			}
 			
 			
 			// Get the object representing the element to extract
 			ZipEntry entry = jar.getEntry(element.trim());
 			
 			if (entry == null) {
 				ip.setVariable(VARIABLE_STATUS, ip.getValue("ERRORS"));
				ip.setVariable(VARIABLE_ERROR_DESC, ip.getValue("EAE_ERROR_NOELEMENT"));		
 				return;
 			}
 			
 			JOptionPane.showMessageDialog(null,"about to extract");
 			boolean status;
 			
 			// Check if we are supposed to walk the tree instead
 			if ((entry.isDirectory()))
				status = extractTree(entry);
 			else
				status = extract(entry);
 			
 			if (status == true)
				ip.setVariable(VARIABLE_STATUS, ip.getValue("SUCCESS"));	
			else {
				ip.setVariable(VARIABLE_STATUS, ip.getValue("ERRORS"));
				ip.setVariable(VARIABLE_ERROR_DESC, ip.getValue("EAE_ERROR_EXTRACT"));	
			}
 			
 			jar.close();
 			
 			JOptionPane.showMessageDialog(null, "returning from install");
 		}
 		catch(Exception e) {
 			JOptionPane.showMessageDialog(null, "Exception caught!");
 			e.printStackTrace(System.out);
 			ip.setVariable(VARIABLE_STATUS, ip.getValue("ERRORS"));
 			ip.setVariable(VARIABLE_ERROR_DESC, ip.getValue("EAE_ERROR_EXCEPTION"));	
 		}
 	}
 	
 	public void uninstall(UninstallerProxy uip) {}
 	
 	public String getInstallStatusMessage() {
 		return null;
 	}
 	
 	public String getUninstallStatusMessage() {
		return null; 		
 	}
 	
 	/**
 	 *	Opens the jar 
 	 *  returns true for success.
 	 */
 	public static boolean verifyJar() {
 		
 		JOptionPane.showMessageDialog(null, "inside ExtractArcElement.verifyJar()");
		try {
			File filename = new File(archiveFile);
			
			if (!filename.exists() || !filename.canRead())
				return false;
		
			// Opened with verification on, so a signed jar whose entries fail their signature
			// check throws while they are being read.
			jar = new JarFile(filename, true, JarFile.OPEN_READ);
		
			if (jar != null)
				return true;
			else
				return false;
			
		}
		catch(IOException ioe) {
			System.out.println("IOException caught in ExtractElement.verifyJar()");
			return false;
		}
		
	}
	
	/**
 	 * Creates the destination directory, if it does not exist
 	 *
 	 * @return boolean 		indicates success (<CODE>true</CODE>) or failure (<CODE>false</CODE>)
 	 */
	public static boolean createDestDir(String destDir) {
		
		// The mkdirs() call fails if the directory already exists,
		// so we have to check that manually
		
		File dest = new File(destDir);
		
		if (dest.exists() && dest.isDirectory())
			return true;
			
		// Expect below to return true it if DIDN'T EXIST
		return dest.mkdirs();
	}		
		
	/**
 	 * Extracts the entry named by the string from the jar
 	 * into the destination directory.
 	 *
	 * @return boolean if succeeds, false otherwise
 	 */
	public static boolean extract(String element) {
		// A name not present in the jar yields null, which the overload below does not check.
		ZipEntry zipEntry = jar.getEntry(element);
		return extract(zipEntry);
	}
	
	/**
 	 * Extracts the entry in the jar(assumes the jar is open)
 	 *
 	 * 	@param		ZipEntry entry represent the ZipEntry to extract
	 * 	@return 	boolean if succeeds, false otherwise
 	 */
	public static boolean extract(ZipEntry zipEntry) {
		
		try {
			//	the entry must resolve to a location inside the destination directory
			if (!isWithinDir(destDirectory, zipEntry.getName()))
				return false;
			
			//	if it is a directory, it will be created with the path
			if (zipEntry.isDirectory()) {
				// A directory entry is created here and never reaches createPath, so its name
				// needs no separator.
				return createFullPath(zipEntry.getName(), destDirectory);
			}
					
			//	Allocate the output file, making up the path if necessary
			if (!(createPath(zipEntry, destDirectory)))
				return false;
				
			// obtain the modification time for the ZipEntry if specified
			long modified = zipEntry.getTime();
								
			//	Extract the file
			InputStream is = jar.getInputStream(zipEntry);
			
			FileOutputStream os = new FileOutputStream(destDirectory + "/" + zipEntry.getName(), false);
								
			byte buffer[] = new byte[512];
			
			int bytesRead = 0;			
			
			// read() may return fewer bytes than the buffer holds, and only the count actually
			// read is written; the loop ends at -1, the end of the entry.
			do {
				bytesRead = is.read(buffer);
				
				if (bytesRead > 0)
					os.write(buffer, 0, bytesRead);
			}
				while (bytesRead != -1);
			
			os.close();
			
			is.close();
			
			//	If a modification time was specificed, set that as the file's time
			//	By default it would be the time the file is created
			if (modified != -1) {
				
				File f = new File(destDirectory + "/" + zipEntry.getName());
				
				f.setLastModified(modified);			
			}
			
			return true;
		}
		catch(IOException ioe) {
			System.out.println("IOException caught in ExtractElement.extractElement()");
			return false;
		}
	}	
	
	/**
 	 * Create the path for the file and zipentry
 	 *
	 * @return	boolean indicates success (<CODE>true</CODE>) or failure (<CODE>false</CODE>)
 	 */
	public static boolean createPath(ZipEntry element, String root) {
		if (!element.isDirectory()) {
			String path = element.getName();
			
			// Check for forward slash, strip filename
			int lastSlash = path.lastIndexOf("/");
		
			// A file at the top of the jar has no slash, so only the root directory is needed.
			if (lastSlash <= 0)
				return createDestDir(root);	// no path contained in string
				
			return createFullPath(element.getName().substring(0, lastSlash), root);
		}
		else {
			return createFullPath(element.getName(), root);
		}
	}
	
	/**
 	 * Create the full path (string specified) appended to the root dir
 	 *
	 * @return		boolean 	indicates success (<CODE>true</CODE>) or failure (<CODE>false</CODE>)
 	 */
	public static boolean createFullPath(String path, String root) {
				
		File f = new File(root + "/" + path);

		// See if it exists first
		
		if (f.exists() && f.isDirectory())
			return true;
	
		// Make up the root if it does not exist
		if (!createDestDir(root))
			return false;
		
		// Nab all of the directories to create from the specified path
		String[] dirs = path.split("/");
				
		// Create the intermediate directories, appended to the root
		String created = root;
		// Each level is created in turn from the root, so "a/b" under root creates root/a and then
		// root/a/b.
		for (int i=0; i < dirs.length; i++) {
			
			if (!createDestDir(created + "/" + dirs[i]))
				return false;
			
			created += "/" + dirs[i];
		}
		
			return true;
	}
	
	private static boolean isWithinDir(String root, String name) throws IOException {
		String base = new File(root + "/").getCanonicalPath();
		String target = new File(root + "/" + name).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}
	
	/**
 	 * Walks the tree from the element specified
 	 *
 	 * If the element is a directory, processes the directory
 	 * and anything underneath it.
 	 *
	 * @return		boolean 	false if fails
 	 */
	public static boolean extractTree(ZipEntry dir) {
		
		try {
			
			// Create the full path. This will create all of the intermediate
			// directories as well.
		
			if (!isWithinDir(destDirectory, dir.getName()))
				return false;
		
			if (!createFullPath(dir.getName(), destDirectory))
				return false;
		
		
			// Get a list of all the elements in the jar
			Enumeration e = jar.entries();
		
			//	build a ZipEntry object to extract
			ZipEntry zipEntry;			
			
			//	loop through extracting all elements that start with the
			//	name of the root directory, simulating recursive processing
			while (e.hasMoreElements()) {
			
				zipEntry = (ZipEntry)e.nextElement();
			
				// This is a plain prefix test on entry names, so a directory "lib/" selects every
				// entry below it, and the directory entry itself is also extracted again.
				if (zipEntry.getName().startsWith(dir.getName())) {
				
				if (!(extract(zipEntry)))
					throw new Exception("Failed to Extract " + zipEntry.getName());
				
				}
			
			}
		
			return true;
		}
		catch (Exception exc) {
			exc.printStackTrace(System.out);
			return false;
		}
	}
	
 }
