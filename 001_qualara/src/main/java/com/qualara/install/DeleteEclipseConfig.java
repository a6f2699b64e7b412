/*
 * Deletes a fixed configuration directory under the current user's home folder as a wizard step
 * and records the outcome. execute builds the path from the user.home system property and hands it
 * to the recursive static delete. It then stores "SUCCESS" or "FAILED" in retVal, which later
 * steps read through getRetVal, and restores the Swing wizard's cursor. delete works depth first,
 * removing children before their directory, and sends its progress to standard output through
 * logString.
 */
package com.qualara.install;

import com.installshield.wizard.AsynchronousWizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.swing.SwingWizardUI;

import java.io.File;

public class DeleteEclipseConfig extends AsynchronousWizardAction {

	private static final String PROP_USERHOME = "user.home";
	/**
	 * Starts with a backslash because it is appended directly to the user.home value, which gives
	 * a Windows-style path below the home folder.
	 */
	private static final String PATH_ECLIPSE_CFG = "\\Application Data\\SPSS\\Enterprise Manager\\configuration";
	private String message;
	private String retVal;
	private boolean failOnError;
	/**
	 * Static, so every caller of the static delete shares it; while it is false, a child that
	 * cannot be deleted does not stop the loop.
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
		
		// If user.home is missing, the step ends with retVal "FAILED" before any file is touched.
		String userhome = System.getProperty(PROP_USERHOME);
		if (userhome == null) {
			logString("ERROR: Unable to get user.home property");
			retVal = "FAILED";
			return;
		}		

		File f = new File(userhome + PATH_ECLIPSE_CFG);
		if(!delete(f))
			retVal = "FAILED";
		else
			retVal = "SUCCESS";
		
		// The cast requires the wizard to be running with its Swing UI.
		SwingWizardUI wizui = (SwingWizardUI) getWizard().getUI();
		wizui.setDefaultCursor();

		return;
	}
	
	public static boolean delete(File file) {
		try{
			if (!file.exists()) {
				logString(file.toString() + " doesn't exist");
				// A path that is already gone counts as success, so repeated runs report
				// "SUCCESS".
				return true;
			}
			if (file.isDirectory()) {
				File children[] = file.listFiles();
				boolean catcher = true;
				
				// Children are removed first because File.delete removes a directory only when it
				// is empty.
				for (int i = 0; i < children.length; i++) {
					catcher = delete(children[i]);
					if (!catcher && failOE) return false;
					logString("deletion of " + children[i].getAbsolutePath() + " successful");
				}
			}
			
			boolean ret = file.delete();
			
			if (ret) {
				logString(file + " deleted");
			}
			
			return ret;
		}
		catch (Throwable t) {
			// Any Throwable raised while walking the tree is logged and returned as false rather
			// than thrown to the wizard.
			logString(t.getMessage());
			return false;
		}
	}
	
	public static void main(String[] args) {
		String filename = "C:\\SPSS\\InsightBuilder/Install/";

		boolean value = DeleteEclipseConfig.delete(new File(filename));
		logString(value);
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
		// Exceptions from printing are swallowed, so logging cannot abort a deletion.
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
		if (bool == true) DeleteEclipseConfig.logString("true");
		else DeleteEclipseConfig.logString("false");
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
