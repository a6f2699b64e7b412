package com.qualara.install.ia;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

import javax.swing.JOptionPane;

import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarInputStream;

/**
 * 		Expands a tar.gz archive into the destination directory.
 */
public class ExpandTar extends CustomCodeAction {
	
	//	the following constants are specific to the installation this code is
	// 	being used for, and must match the values used in the installation
	
	// 	key of the message shown as progress status text in the wizard
	private static final String MESSAGE_KEY = "EA_MESSAGE";
	
	//	including this variable returns the status of the action (i.e. whether
	//	the actions completed SUCCESSfully or there was an ERROR)
	private static final String VARIABLE_STATUS = "VAR_EA_STATUS";
	
	// 	stores the TEXT that we want displayed in the error message if it fails
	private static final String VARIABLE_ERROR_DESC = "$VAR_ERROR_DESC$";
	
	
	//	additional variables for this specific install
	private static final String VARIABLE_ARCHIEVE = "$VAR_EA_ARCHIVE$";
	private static final String VARIABLE_DESTDIR = "$DESTINATION_DIRECTORY$";
	
	private String archiveFile;
	private String destDirectory;
	private TarInputStream tis;
	
	// optional description of the action
	private String description;		
	
	public void install(InstallerProxy ip) {
		//  Allows status messages to be echo'd in the wizard; typically
		//	used with custom wizards
		ip.setProgressStatusText(ip.getValue(MESSAGE_KEY));
		
	
		// RETRIEVE VALUES FROM INSTALL PROPERTIES
		archiveFile = ip.substitute(VARIABLE_ARCHIEVE).trim();
		destDirectory = ip.substitute(VARIABLE_DESTDIR).trim();
		
		try {
			//	Open tgz file as a GZIPInputStream
			GZIPInputStream fis = openTarFile();
			
			if (fis == null) {
				ip.setVariable(VARIABLE_STATUS, ip.getValue("ERRORS"));
				ip.setVariable(VARIABLE_ERROR_DESC, ip.getValue("EA_ERROR_OPENARC"));		
				// Control leaves through the catch below, so the user sees the dialog while the
				// status and error description variables stay as just set.
				throw new Exception("Archive could not be opened!");
			}
			
			
			//	Make up destination directory if it does not exist
			if (!createDestDir(destDirectory)) {
				ip.setVariable(VARIABLE_STATUS, ip.getValue("ERRORS"));
				ip.setVariable(VARIABLE_ERROR_DESC, ip.getValue("EA_ERROR_CREATEDIR"));		
				throw new Exception("Could not create destination directory!");
			}
			
			//	Open the TarInputStream
			tis = new TarInputStream(fis);
			
			//	Loop through, extracting from the archive
			TarEntry entry = tis.getNextEntry();
					
			// Entries are read in archive order, so a file is only written after any earlier
			// entries; the first failing entry stops the loop and later entries are not extracted.
			while (entry != null) {
			
				if (!(this.extractElement(entry))) {
					ip.setVariable(VARIABLE_STATUS, ip.getValue("ERRORS"));
					ip.setVariable(VARIABLE_ERROR_DESC, ip.getValue("EA_ERROR_EXTRACT"));		
					throw new Exception("Failed to Extract " + entry.getName());
				}
				
				// loop again
				entry = tis.getNextEntry();
			}
			
			//close the TarInputStream
			tis.close();
			
			ip.setVariable(VARIABLE_STATUS, ip.getValue("SUCCESS"));
		}
		catch (Exception e) {
		
			//	Reached when the archive, the destination directory or an
			//	entry could not be processed
			JOptionPane.showMessageDialog(null, e.getMessage());
		}
	}	

	public void uninstall(UninstallerProxy uip) {
		//	implement this method to remove the object on uninstall
	}

	public String getInstallStatusMessage() {
		//	implement this method to display a status to the Install Status list
		return null;
	}

	public String getUninstallStatusMessage() {
		//	implement this method to display a status to the Uninstall Status list
		return null;
	}

	/*
	**	CUSTOM CODE
	*/
	
	/**
 	 * Create the path
 	 *
	 * @return		boolean 		indicates success (<CODE>true</CODE>) or failure (<CODE>false</CODE>)
 	 */
	protected boolean createPath(String dir, String name) {
		
		/* Replace any \ with / */
		char [] chars = new char[name.length()];
		name.getChars(0, name.length(), chars, 0);
		
		
		for (int c = 0; c < chars.length; c++) {
			if (chars[c] == '\\')
				chars[c] = '/';
		}
		
		String temp_name = new String(chars);
		
		String fullPath;	// contains directory+path
		
		fullPath = dir;
		
		// Only the tokens before the last one are created as directories, so "a/b/c.txt" under
		// dest creates dest/a and dest/a/b; a name without a separator creates nothing and still
		// returns true.
		String[] tokens = temp_name.split("/");			
		
		for (int i = 0; i < tokens.length - 1; i++) {					
			
			fullPath += ("/" + tokens[i].trim());
			
			File f = new File(fullPath);
			// The result of mkdir() is ignored because it returns false for an existing directory;
			// the exists and isDirectory test below decides success instead.
			f.mkdir();
			
			if (!(f.exists()) || !(f.isDirectory()))
				return false;
		}
		
		
		return true;
	}	
		
	/**
 	 * Opens the tar file
 	 *
	 * @return		GZIPInputStream	The tar file. if fails returns null
 	 */
	public GZIPInputStream openTarFile() {
		try {
			File filename = new File(archiveFile);
		
			//	If it doesn't exist, or we can't read it then fail
			if (!filename.exists() || !filename.canRead())
				return null;
						
			return new GZIPInputStream(new FileInputStream(filename));

		}
		catch(IOException ioe) {
			System.out.println("IOException caught in ExpandTar.openTarFile()");
			return null;
		}
	}
	


	/*
		Attempts to create the directory given by the string
		
		returns true for success
	*/
	public boolean createDestDir(String destDir) {
		
		// The mkdirs() call fails if the directory already exists,
		// so we have to check that manually
		
		File dest = new File(destDir);
		
		if (dest.exists() && dest.isDirectory())
			return true;
			
		// Expect below to return true it if DIDN'T EXIST
		return dest.mkdirs();
	}	
				
	
	/**
 	 * Extracts the tar entry into the destination directory
 	 *
 	 * @param		entry the TarEntry to extract
	 * @return		boolean if succeeds, false otherwise
 	 */
	public boolean extractElement(TarEntry entry) {
		try {
			String name = entry.getName();
			
			// The entry must resolve to a location inside the destination directory
			if (!isWithinDir(destDirectory, name) || !isWithinDir(destDirectory, name.replace('\\', '/')))
				return false;
			
			// Built before the checks but only used for non-directory entries, which are written
			// to exactly this path.
			File destPath = new File(destDirectory.toString() + "/" + name);
		
			// Allocate the output file, making up the path if necessary
			if (!(createPath(destDirectory, name)))
				return false;
		
			//  if it is a directory, just create it
			if (entry.isDirectory()) {
				// A directory entry is created as a whole path, so it needs no following file
				// entry to exist.
				return createDestDir(destDirectory + "/" + name);
			}
		
			//	Create the file and save the contents
			destPath.createNewFile();
		
			// Opened with append false, so a file already at this path is overwritten instead of
			// extended.
			FileOutputStream fos = new FileOutputStream(destPath, false);
		
			// Copies only the bytes of the current entry, so this must run before the loop in
			// install asks the stream for the next entry.
			tis.copyEntryContents(fos);
		
			fos.close();
			
			return true;
		}
		catch(IOException ioe) {
			System.out.println("IOException caught in ExpandTar.extractElement()");
			return false;
		}
		
	}

	private static boolean isWithinDir(String root, String name) throws IOException {
		// Both paths are made canonical so that ".." segments and links are resolved before the
		// prefix test.
		String base = new File(root + "/").getCanonicalPath();
		String target = new File(root + "/" + name).getCanonicalPath();
		// The separator is appended so that a sibling such as "/opt/app2" does not pass as being
		// inside "/opt/app".
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}

	/*
		getter, setter methods
	*/
	
	public String getArchiveFile() {
		return this.archiveFile;
	}
	public void setArchiveFile(String file) {
		this.archiveFile = file;
	}
	
	public String getDestDirectory() {
		return this.destDirectory;
	}
	public void setDestDirectory(String directory) {
		this.destDirectory = directory;
	}
	
	public String getDescription() {
		return this.description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
	
}
