/*
 * Unpacks a gzip-compressed tar archive into a destination directory as a wizard step. execute
 * resolves and trims the archiveFile and destDirectory properties, opens the archive through
 * openTarFile, and makes sure the destination exists. It then reads entries one at a time and
 * hands each to extractElement. The TarInputStream is kept in the tis field because extractElement
 * copies the bytes of the entry the stream is currently positioned on, so it must be called right
 * after getNextEntry. The first failure stops the loop and its message is shown in a dialog.
 */
package com.qualara.install;

import com.installshield.wizard.AsynchronousWizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

import javax.swing.JOptionPane;

import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarInputStream;

public class ExpandTarBean extends AsynchronousWizardAction{

	private String archiveFile;
	private String destDirectory;
	/**
	 * Shared between execute and extractElement, and valid only while execute is looping over
	 * entries.
	 */
	private TarInputStream tis;
	private String description;
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.installshield.wizard.AsynchronousWizardAction#build(com.installshield.wizard.WizardBuilderSupport)
	 */
	public void build(WizardBuilderSupport wbs) {
		super.build(wbs);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.installshield.wizard.AsynchronousWizardAction#execute(com.installshield.wizard.WizardBeanEvent)
	 */
	public void execute(WizardBeanEvent wbe) {
		// Setup the language-specific description
		getState().setStatusDescription(resolveString(description));

		// The resolved values overwrite the properties, so later methods read the trimmed paths
		// directly from the fields.
		archiveFile =  resolveString(archiveFile).trim();
		destDirectory = resolveString(destDirectory).trim();
		
		try {
			GZIPInputStream fis = openTarFile();
			if (fis == null) 
				throw new Exception("Archive could not be opened!");
			
			if (createDestDir (destDirectory) != true)
				throw new Exception ("Could not create destination directory!");

			tis = new TarInputStream (fis);
			TarEntry entry = tis.getNextEntry();
					
			while (entry != null){
				// One failed entry aborts the whole archive, and entries already written stay on
				// disk.
				if (extractElement(entry) != true)
					throw new Exception ("Failed to Extract " + entry.getName());
				entry = tis.getNextEntry();
			}
			tis.close();			
		}
		catch (Exception e){
			JOptionPane.showMessageDialog(null, e.getMessage());
		}
	}
	
	/**
	 * Creates every parent directory of an entry name below dir, treating both slash kinds as
	 * separators. For dir "/d" and name "a\b/c.txt" the tokens are a, b and c.txt, so /d/a and
	 * /d/a/b are made and the last token is left for the caller. The mkdir result is ignored and
	 * existence is checked instead, so directories that already exist pass.
	 */
	protected boolean createPath (String dir, String name)
	{
		char[] chars = new char[name.length()];
		String temp_name;
		
		name.getChars(0, name.length(), chars, 0);
		for (int c=0; c < chars.length; c++){
			if (chars[c] == '\\')
				chars[c] = '/';
		}		
		temp_name = new String (chars);
		String path = dir;
		
		String[] tokens = temp_name.split("/");
		for (int i=0; i < tokens.length-1; i++){
			path += ("/" + tokens[i].trim());
			File f = new File (path);
			f.mkdir();
			if (!f.exists() || !f.isDirectory())
				return false;
		}
		return true;
	}

	public GZIPInputStream openTarFile(){
		try{
			File filename = new File(archiveFile);
			if (!filename.exists() || !filename.canRead())
				return null;
				
			// Returns null instead of throwing, and execute turns that into the "could not be
			// opened" error.
			return new GZIPInputStream (new FileInputStream (filename));
		}
		catch (IOException ioe){
			System.out.println("IOException caught in ExpandTar.openTarFile()");
			return null;
		}
	}
	
	public boolean createDestDir (String destDir) {
		File dest = new File (destDir);
		// mkdirs also creates missing parents; an existing plain file with this name makes it
		// return false.
		if (dest.exists() && dest.isDirectory())
			return true;
		else
			return dest.mkdirs();
	}

	public boolean extractElement (TarEntry entry){		
		try{
			String name = entry.getName();
			File destPath = new File (destDirectory.toString() + "/" + name);

			File base = new File (destDirectory);
			// Both the raw name and its backslash-to-slash form are checked, because createPath
			// splits on backslashes too. With base /d, an entry "../x" resolves to /x, which lies
			// outside /d, so the entry is refused.
			if (!isWithin (base, destPath) ||
					!isWithin (base, new File (destDirectory + "/" + name.replace('\\', '/'))))
				return false;

			if (createPath (destDirectory, name) == false)
				return false;

			if (entry.isDirectory())
				return createDestDir (destDirectory + "/" + name);
			else{
				destPath.createNewFile();
				// Passing false truncates a file that already exists, so extraction overwrites it.
				FileOutputStream fos = new FileOutputStream (destPath, false);			
				tis.copyEntryContents (fos);
				fos.close();
				return true;
			}
		}
		catch (IOException ioe){
			System.out.println("IOException caught in ExpandTar.extractElement()");
			return false;
		}
	}

	private boolean isWithin (File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		// The trailing separator stops a sibling such as /dd/x from matching base /d through a
		// plain prefix test.
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(prefix);
	}
	/**
	 * @return Returns the archiveFile.
	 */
	public String getArchiveFile() {
		return archiveFile;
	}
	/**
	 * @param file The archiveFile to set.
	 */
	public void setArchiveFile(String file) {
		archiveFile = file;
	}
	/**
	 * @return Returns the directory.
	 */
	public String getDestDirectory() {
		return destDirectory;
	}
	/**
	 * @param directory The directory to set.
	 */
	public void setDestDirectory(String directory) {
		destDirectory = directory;
	}
	/**
	 * @return Returns the description.
	 */
	public String getDescription() {
		return description;
	}
	/**
	 * @param description The description to set.
	 */
	public void setDescription(String description) {
		this.description = description;
	}
}
