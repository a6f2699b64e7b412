/*
 * Deletes a file or a whole directory tree named by a resolvable wizard property and records the
 * result. execute resolves and trims filepath and copies the instance failOnError flag into the
 * static failOE. It then calls the recursive static delete and stores "SUCCESS" or "FAILED" in
 * retVal. delete logs each step to standard output and uses failOE to decide whether one child
 * that cannot be deleted aborts the rest of the walk.
 */
package com.qualara.install;

import com.installshield.wizard.AsynchronousWizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.File;

public class DeleteFile extends AsynchronousWizardAction {
	private String filepath;
	private String message;
	private String retVal;
	private boolean failOnError;
	/**
	 * Static because delete is static and recursive; each execute overwrites it, so instances with
	 * different settings share one value.
	 */
	private static boolean failOE;

	/* (non-Javadoc)
	 * @see com.installshield.wizard.AsynchronousWizardAction#build(com.installshield.wizard.WizardBuilderSupport)
	 */
	public void build(WizardBuilderSupport wbs) {
		super.build(wbs);
		
	}

	/* (non-Javadoc)
	 * @see com.installshield.wizard.AsynchronousWizardAction#execute(com.installshield.wizard.WizardBeanEvent)
	 */
	public void execute(WizardBeanEvent wbe) {
		getState().setStatusDescription(resolveString(message));
		// This must run before delete, because delete reads only the static copy.
		failOE = this.failOnError;
		
		String resolvedFile = resolveString(filepath);
		// Trimming drops whitespace around the resolved value, so " /tmp/x " becomes "/tmp/x".
		File f = new File(resolvedFile.trim());
		if(!delete(f))
			retVal = "FAILED";
		else
			retVal = "SUCCESS";
		
	}
	
	public static boolean delete(File file) {
		try{
			logString("INFO: deleting file " + file.toString());
			if (!file.exists()) {
				logString("INFO: " + file.toString() + " doesn't exist");
				// A missing target is treated as already deleted.
				return true;
			}
			if (file.isDirectory()) {
				logString("INFO: " + file + " is a directory");
				File children[] = file.listFiles();
				boolean catcher = true;
				
				for (int i = 0; i < children.length; i++) {
					logString("INFO: calling delete on child " + children[i].getAbsolutePath());
					catcher = delete(children[i]);
					// With failOE true, the walk stops at the first failed child and leaves later
					// siblings and the directory in place. With it false, the remaining children
					// are still tried.
					if (!catcher && failOE) {
						logString("ERROR: failed to delete file!");
						return false;
					}
					logString("INFO: deletion of " + children[i].getAbsolutePath() + " successful");
				}
			}
			
			// For a directory this succeeds only once every child is gone.
			boolean ret = file.delete();
			
			if (ret) {
				logString("INFO: " + file + " deleted");
			}
			
			return ret;
		}
		catch (Throwable t) {
			// Exceptions are logged and turned into false, so execute records "FAILED".
			logString(t.getMessage());
			return false;
		}
	}
	
	public static void main(String[] args) {
		String filename = "C:\\SPSS\\InsightBuilder/Install/";

		boolean value = DeleteFile.delete(new File(filename));
		logString(value);
	}


	public String getFilepath() {
		return filepath;
	}

	/**
	 * @param filepath
	 */
	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * @param message
	 */
	public void setMessage(String message) {
		this.message = message;
	}
	
	public String getRetVal() {
		return retVal;
	}
	
	/**
	 * @param string
	 */
	public static void logString(String string){
		try{
			System.out.println(string);
		}catch (Exception e){
			//NOP
		}
	}
	
	
	/**
	 * @param bool
	 */
	public static void logString(boolean bool){
		if (bool == true) DeleteFile.logString("true");
		else DeleteFile.logString("false");
	}

		/**
		 * @return Returns the failOnError.
		 */
		public boolean isFailOnError() {
			return failOnError;
		}
		/**
		 * @param failOnError The failOnError to set.
		 */
		public void setFailOnError(boolean failOnError) {
			this.failOnError = failOnError;
		}
}
