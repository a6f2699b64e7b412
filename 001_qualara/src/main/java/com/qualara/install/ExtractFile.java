package com.qualara.install;

import com.installshield.util.FileUtils;
import com.installshield.util.ProcessExec;
import com.installshield.wizard.RunnableWizardBeanState;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

/**
 * Bundles a file into the installer at build time and copies it into the user's home directory at
 * install time on a worker thread.
 */
public class ExtractFile extends WizardAction implements Runnable {

    private String filename = "";
    private String full_filename = "";
    private String description;
    private ProcessExec processExec = null;

    public ExtractFile() {
        super();
    }

    /* (non-Javadoc)
     * @see com.installshield.wizard.WizardAction#build(com.installshield.wizard.WizardBuilderSupport)
     */
    public void build(WizardBuilderSupport support) {
        try {
            filename = resolveString(filename);
            support.logEvent(this, "wrn", "Filename is: " + filename);

            boolean continueBuild = true;
            // An empty name skips bundling but the class is still added, so the build does not
            // abort.
            if (filename.trim().length() == 0) {
                support.logEvent(this, "err", "Filename must not be empty!");
                continueBuild = false;
            }

            // see if the filename evaluates to a file.
            if (continueBuild) {
                if (!new java.io.File(filename).exists()) {
                    support.logEvent(this, "err", "File not found " + filename);
                    return;
                }
                // The resource key is bean id plus file base name; extractFile must build the same
                // key or getResource will not find it.
                String key = getBeanId() + File.separator + new java.io.File(FileUtils.normalizeFileName(filename)).getName();
                // add file that is to be extracted to the zip
                support.putResource(filename, key);
                support.putRequiredService("fileService");
            }

			// add this class
            support.putClass(this.getClass().getName());
        }
        catch(Exception e) {
            support.logEvent(this, "err", "Unable to build " + this.getClass().getName());
        }
    }

    /* (non-Javadoc)
     * @see com.installshield.wizard.AsynchronousWizardAction#execute(com.installshield.wizard.WizardBeanEvent)
     */
    public void execute(WizardBeanEvent event) {
        // Setup the language-specific title and description
        RunnableWizardBeanState state = (RunnableWizardBeanState)getState();        

        state.setTitle("Extraction");

        if (description == null) {
            description = "";
        }

        state.setStatusDescription(resolveString(description));

		// Create the process thread...
        Thread executeThread = new Thread(this);
        executeThread.setPriority(Thread.NORM_PRIORITY);
        executeThread.start();
        
        // Never set true, so the loop waits only until the worker thread ends, checking every 300
        // ms.
        boolean processExecuted = false;

        while (!processExecuted && executeThread.isAlive()) {
            try {
                logEvent(this, "dbg", "Sleeping 300");
                Thread.sleep(300);
            }
            catch(InterruptedException e) {
            }
        }
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public void run() {
        try {
            extractFile();
            logEvent(this, "dbg", "Leaving Run");
        }
        catch(Exception e) {
            logEvent(this, "err", "EXCEPTION CAUGHT IN RUN");
        }
    }

    /* extract file that was added with the build method */
	public void extractFile() throws ServiceException {
		String localizedFileName;
		String tempname;
		logEvent(this, "dbg", "Inside extractFile");
        
        Properties p = System.getProperties();
        
        String userhome = p.getProperty("user.home");
        
        // The destination is the file's base name placed directly in the user's home directory.
        full_filename = userhome + File.separator + new java.io.File(FileUtils.normalizeFileName(filename)).getName();
        logEvent(this, "dbg", "Full Filename is " + full_filename);
		// a service to deliver the file
		FileService fileService = null;
		// filname of local file to be extracted
		localizedFileName = FileUtils.normalizeFileName(filename);
        String fileBaseName = new java.io.File(localizedFileName).getName();
		try {
            logEvent(this, "dbg", "Inside extractFile try block");
			// get temporary name
			tempname = FileUtils.createTempFile(getResource(getBeanId() + File.separator + fileBaseName), FileUtils.getName(fileBaseName));
			// get the file service
			fileService = (FileService)getServices().getService("fileService");
			// copy the file into the user's home directory
			logEvent(this, "dbg", "About to copy file.");
		    // The third argument allows overwriting an existing copy.
		    fileService.copyFile(tempname, full_filename, true);
            logEvent(this, "dbg", "Leaving extractFile try block");		
        } catch (IOException ioe) {
            logEvent(this, "err", "CAUGHT EXCEPTION IN EXTRACT FILE");
			// Wraps the IOException so the caller sees one service failure type with the file
			// name.
			throw new ServiceException(315, "cannot extract executable " + fileBaseName + ": " + ioe);
		}
	}


    public String getFilename() {
        return filename;
    }

    public void setFilename(String f) {
        filename = f;
    }

    public boolean isSynchronous() {
        return false;
    }

    /**
    * Get the filenamename from the full directory 
	* path information supplied
    
	* @param String Full path
	* @return String Filename portion of String
	*/
	protected String getFileName(String fullFileName){
		// Only forward slashes are searched; a Windows path with backslashes is returned whole.
		int index = fullFileName.lastIndexOf("/");

		if (index == -1)
            return fullFileName;
		else
    		return fullFileName.substring(index);
	}

}
