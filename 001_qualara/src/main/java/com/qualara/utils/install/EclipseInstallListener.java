package com.qualara.utils.install;

import com.qualara.eclipse.installation.client.IProgressListener;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Writes the progress and status of the Eclipse 
 * installation to a file and passes the information 
 * to the caller.
 * 
 *
 */
public class EclipseInstallListener implements IProgressListener
{
	//Constants for reporting progress
	
	private final static String LOG_PROGRESS = "install.status";
	
	/**
	 * Tags are padded to one width so message text lines up in the log.
	 */
	private final static String LEVEL_ERROR  = "ERROR:    ";	
	private final static String LEVEL_INFO   = "INFO:     ";	
	private final static String LEVEL_STATUS = "STATUS:   ";	
	private final static String LEVEL_WARNING = "WARNING:  ";	
	
	private String seperator;
	
	//Private Variables
	private FileWriter instLog;
	
	private int error_count = 0;
	private int percent_complete;
	private String current_step;
	
	/* (non-Javadoc)
	 * @see com.qualara.eclipse.installation.client.IProgressListener#beginInstallation()
	 */
	public void beginInstallation() {
		// Every write assumes the constructor opened instLog; writes after endInstallation go to a
		// closed writer and are only printed to the console.
		writeToFile(instLog, LEVEL_STATUS + "Installation has begun.");
		current_step = "Beginning installation...";
	}

	/*
	 * (non-Javadoc)
	 * @see com.qualara.eclipse.installation.client.IProgressListener#endInstallation()
	 */
	public void endInstallation() {
		writeToFile(instLog,LEVEL_STATUS + "Installation has ended.");
		current_step = "Installation Complete.";
		// Success depends only on error() having never been called, not on the reported percent.
		if(error_count == 0){
			writeToFile(instLog,LEVEL_STATUS + "Installation was SUCCESSFUL");
		}else{
			writeToFile(instLog,LEVEL_WARNING + error_count + " errors occurred!");
			writeToFile(instLog,LEVEL_ERROR + "Installation FAILED");
		}

		try{
			//cleanup and try to close all logs
			closeAll();
		}catch(Exception e){
			//attempt to log an error
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.qualara.eclipse.installation.client.IProgressListener#error(int, java.lang.String)
	 */
	public void error(int code, String message) {
		writeToFile(instLog,LEVEL_ERROR + "error code= " + code + " message= " + message);	
		error_count++;
	}

	/*
	 * (non-Javadoc)
	 * @see com.qualara.eclipse.installation.client.IProgressListener#log(java.lang.String, java.lang.Throwable)
	 */
	public void log(String message, Throwable throwable) {
		//write message to the log
		writeToFile(instLog,LEVEL_INFO + message);
		if(throwable != null){
			// Stack frames are written as bare lines with no level tag.
			writeToFile(instLog,LEVEL_INFO + throwable.getMessage());
			//install.status stack trace log
			StackTraceElement[] elements = throwable.getStackTrace();
			for (int i = 0; i < elements.length; i++) {
				writeToFile(instLog,elements[i].toString());
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.qualara.eclipse.installation.client.IProgressListener#progress(java.lang.String, int)
	 */
	public void progress(String step, int percent) {
		current_step = step;
		// The panel stops polling once this reaches 100, even if the install thread is still
		// running.
		percent_complete = percent;
		writeToFile(instLog,LEVEL_STATUS + "Installation is " + percent 
				+ "% complete.");
		writeToFile(instLog,LEVEL_INFO + "Current step: "+step);
	}
	/**
	 * Creates the listener and opens the log file in the given directory.
	 *
	 */
	public EclipseInstallListener(String dir)
	throws Exception{
		super();
		//Logs are initialized in this constructor
		seperator = System.getProperty("line.separator");
		// The separator must be set before anything is written, so it comes before the log is
		// opened.
		initializeLogs(dir);
	}

	
	/**
	 * Writes a message line to the specified log file.
	 * 
	 * @param message
	 * A string to write to the log file.
	 */
	protected void writeToFile(FileWriter f , String message){
		try {
			f.write(message + seperator);
		}catch(IOException ioe){
			System.out.println("ERROR:    Failed to log message: " + message);
			ioe.printStackTrace();
		}
	}

	/**
	 * Opens an FileWriter to write messages
	 * @param dir
	 * @throws Exception
	 * 
	 */
	protected void initializeLogs(final String dir)
	throws Exception{
		try{
			// dir is joined directly, so it must end with a separator, as the "C:\logs\" example
			// below does.
			File f = new File(dir + LOG_PROGRESS);
			// createNewFile does not create missing parent folders; that IOException becomes the
			// constructor's Exception.
			if((! f.exists()) || (!f.isFile())){
				f.createNewFile();
			}
			// Opened in append mode, so runs accumulate in one file.
			instLog = new FileWriter(f,true);
		}catch(IOException ioe){
			String message = "EclipseInstallListener was unable to create log files!";
			System.out.println(message);
			throw new Exception(message);
		}
	}
	
	/**
	 * Closes all FileWriter objects to the log files. 
	 * @throws Exception
	 */
	protected void closeAll()
	throws Exception{		
		try {
			instLog.close();			
		}catch(IOException ioe){
			String message = "EclipseInstallListener was unable to close log files!";
			System.out.println(message);
			throw new Exception(message);
		}
	}

	public static void main(String[] args) {
		//initializeLogs(final String), and closeAll() depend on this 
		//higher-level string because they need an existing directory.
		String mydir = "C:\\logs\\";
		try{
			EclipseInstallListener eil = new EclipseInstallListener(mydir);
		
			eil.beginInstallation();
			eil.progress("Initialization", 5);
			eil.log("Initialization complete", new Exception("No Message"));
			eil.progress("Configuration", 20);
			eil.log("Couldn't find installation directory!", new Exception("Bad things"));
			eil.error(999, "Configuration failed!");
			eil.progress("Clean up", 85);
			eil.log("Performing cleanup", null);
			eil.log("Cleanup complete", null);
			eil.progress("Done", 100);
			eil.endInstallation();
			
		}catch (Exception e){
			//The listener could not be created
			e.printStackTrace();
		}
	}

	public String getCurrent_step() {
		return current_step;
	}

	public void setCurrent_step(String current_step) {
		this.current_step = current_step;
	}

	public int getError_count() {
		return error_count;
	}

	public void setError_count(int error_count) {
		this.error_count = error_count;
	}

	public int getPercent_complete() {
		return percent_complete;
	}

	public void setPercent_complete(int percent_complete) {
		this.percent_complete = percent_complete;
	}

}
