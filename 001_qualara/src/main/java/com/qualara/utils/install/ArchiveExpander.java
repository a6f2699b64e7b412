package com.qualara.utils.install;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

public class ArchiveExpander {

	/**
	 * These are static, so every instance shares one archive and destination; the last constructor
	 * or setter call wins.
	 */
	private static String archiveFile;
	private static String destDirectory;
	private JarFile jar;
	
	public ArchiveExpander(String arcFile, String destDir){
		archiveFile = arcFile;
		destDirectory = destDir;

		//attempt to add a trailing / to destDirectory
		if(destDirectory.charAt(destDirectory.length() - 1) != '/'
				&& destDirectory.charAt(destDirectory.length() - 1) != '\\'){
			destDirectory = destDirectory + '/';
		}
	}

	/**
	 * The nested instance only sets the shared static fields to "undefined"; main then replaces
	 * them through the setters.
	 */
	public ArchiveExpander(){
		//let destDir get the default value
		new ArchiveExpander("undefined", "undefined");
	}

	/**
	 * @return
	 * true if Archive was opened, otherwise false
	 */
	public boolean verifyJar(){
		try{
			File filename = new File(archiveFile);

			// Verify that filename exists...
			if(filename.exists() 
					&& filename.canRead()){
				// process filename
				jar = new JarFile(filename, true, JarFile.OPEN_READ);

				if(jar != null){
					return true;
				}else{
					//filename can not be read 
					return false;
				}

			}
		}catch(IOException ioe){
			System.out.println("IOException caught in ArchiveExpander.verifyJar()");
			return false;
		}
		return false;
	}

	/**
	 * @param destDir
	 * @return
	 * true if directory exists or was created successfully, otherwise false
	 */
	public boolean createDestDir(String destDir){
		File dest = new File(destDir);
		if (dest.exists() && dest.isDirectory()){
			//destDir is already a valid directory
			return true;
		}else{
			//create the path needed to install in the destination directory
			return dest.mkdirs();
		}
	}

	/**
	 * @param element
	 * name of zip entry (file or directory) to extract
	 * @return
	 * true if the entry could be extracted without problems
	 */
	public boolean extractElement(String element){
		// An unknown name gives a null entry, which throws in the overload below.
		ZipEntry zipEntry = jar.getEntry(element); // an entry in the Zip file
		return extractElement(zipEntry);
	}

	/**
	 * @param zipEntry
	 * zip entry (file or directory) to extract
	 * @return
	 * true if the entry could be extracted without problems
	 */
	public boolean extractElement(ZipEntry zipEntry){

		// Verify that zipEntry is a directory...
		if (zipEntry.isDirectory()){

			try{
				// Rejects names such as "../x" that resolve outside the destination, before
				// anything is created.
				if(!isInsideDestDirectory(zipEntry.getName())){
					System.out.println("Entry outside destination directory in ArchiveExpander.extractElement()");
					return false;
				}
			}catch(IOException ioe){
				System.out.println("IOException caught in ArchiveExpander.extractElement()");
				return false;
			}

			//create directory
			return createDestDir(destDirectory + zipEntry.getName());

		}else{

			// zipEntry is a file that needs to be extracted
			InputStream is;  // a temp input-stream for extracting an entry in the Zip file
			FileOutputStream os; // an output stream to save the inputStream in


			try{

				if(!isInsideDestDirectory(zipEntry.getName())){
					System.out.println("Entry outside destination directory in ArchiveExpander.extractElement()");
					return false;
				}

				is = jar.getInputStream(zipEntry);

				// Parent folders are created here, so a file entry may come before its directory entry.
				File parent = new File(destDirectory + zipEntry.getName()).getParentFile();
				if(parent != null && !createDestDir(parent.getPath())){
					is.close();
					return false;
				}
				os = new FileOutputStream(destDirectory+ zipEntry.getName(), false);

				byte[] buffer = new byte[512];
				int bytesRead = 0; 
				// read up to buffer length from zipEntry stream, write into output stream
				do{
					// read may return 0 without ending the stream, so only positive counts are
					// written and the loop ends on -1 alone.
					bytesRead = is.read(buffer);
					if(bytesRead > 0){
						os.write(buffer, 0, bytesRead);
					}
				}while( bytesRead != -1);

				// On an exception the streams are left open.
				os.close();
				is.close();
				return true;

			}catch(IOException ioe){
				System.out.println("IOException caught in ArchiveExpander.extractElement()");
				return false;
			}
		}
	}

	private static boolean isInsideDestDirectory(String entryName) throws IOException{
		String base = new File(destDirectory).getCanonicalPath();
		String target = new File(destDirectory + entryName).getCanonicalPath();
		// Adding the separator stops "/dest-other" from matching the base "/dest".
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(prefix);
	}

	public void expandArc()
	throws Exception{

		//attempt to verify the jar file we are trying to expand
		if(!verifyJar()){
			throw new Exception("Archive could not be opened!");
		}

		//attempt to create the Destination Directory
		if(!createDestDir(destDirectory)){
			throw new Exception("Could not create destination directory!");
		}

		// loop through files inserted into the Zip file
		Enumeration e = jar.entries();
		while (e.hasMoreElements())
		{

			ZipEntry zipEntry = (ZipEntry) e.nextElement();

			if(!extractElement(zipEntry)){
				throw new Exception("Failed to Extract " + zipEntry.getName());
			}
		}
	}

	/**
	 * Default method for outside execution.
	 * @param args
	 */
	public static void main(String[] args) {
		if(args.length < 2){
			System.out.println("ArchiveExpander.main() requires atleast 2 parameters!");
			return;
		}
		ArchiveExpander ae = new ArchiveExpander();
		ae.setArchiveFile(args[0]);
		ae.setDestDirectory(args[1]);

		try{
			ae.expandArc();
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	public String getArchiveFile() {
		return archiveFile;
	}

	public String getDestDirectory() {
		return destDirectory;
	}

	public void setArchiveFile(String archiveFileName) {
		ArchiveExpander.archiveFile = archiveFileName;
	}

	public void setDestDirectory(String destDir) {
		ArchiveExpander.destDirectory = destDir;

		//attempt to add a trailing / to destDirectory
		if(destDirectory.charAt(destDirectory.length() - 1) != '/'
				&& destDirectory.charAt(destDirectory.length() - 1) != '\\'){
			destDirectory = destDirectory + '/';
		}
	}

}
