package com.qualara.install;

import com.installshield.wizard.AsynchronousWizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads version.txt under instLoc and splits its first line into version parts, reporting the
 * outcome through status.
 */
public class GetPAVer extends AsynchronousWizardAction {

	public static final String VERSION_FILE = "version.txt";

	public static final String STATUS_FILE_MISSING = "missing_file";
	public static final String STATUS_INVALID_DATA = "invalid_data";
	public static final String STATUS_SUCCESS = "success";

	// Status description shown while this action runs
	private String message;
	// The full version (Major.Minor.Patch.CritSit.BuildNum)
	// Will be null unless status == STATUS_SUCCESS
	private String fullVersion;
	// The major version (Major.Minor.Patch.CritSit.BuildNum)
	// Will be null unless status == STATUS_SUCCESS
	private String majorVersion;
	// The minor version (Major.Minor.Patch.CritSit.BuildNum)
	// Will be null unless status == STATUS_SUCCESS
	private String minorVersion;
	// The patch version (Major.Minor.Patch.CritSit.BuildNum)
	// Will be null unless status == STATUS_SUCCESS
	private String patchVersion;
    // The critical situation number
    private String critSitVersion;
	// The build number (Major.Minor.Patch.CritSit.BuildNum)
	private String buildNumber;
	// Used to tell whether or not we were able to successfully parse
	// the version string.
	private String status;
	// Location where PA has been installed
	private String instLoc;
	
	public void build (WizardBuilderSupport wbs){
		super.build(wbs);
	}
	
	public void execute (WizardBeanEvent wbe){
		getState().setStatusDescription(resolveString(message));
		// Starts at success; openFile or parseVersion downgrade it, so only they decide the final
		// value.
		status = GetPAVer.STATUS_SUCCESS;
		
		File file = openFile();
		// openFile reports a problem only through status, never by returning null, so status must
		// be checked here.
		if (status.equalsIgnoreCase(STATUS_FILE_MISSING)){
			System.out.println ("ERROR: Unable to open version.txt");
			return;
		}
		
		parseVersion (file);
	}
	
	/**
	 * Reads the contents of the version.txt file and parses various
	 * elements so they are available for consumption.
	 */
	protected void parseVersion (File f){
		String ret = null;
		String vers = null;
		
		try{
			FileReader reader = new FileReader(f);
			BufferedReader buf = new BufferedReader (reader);
			
			// Only the first line is read; anything after it is ignored.
			ret = buf.readLine();
			buf.close();

			// an empty file has no version line
			if (ret == null){
				status = STATUS_INVALID_DATA;
				return;
			}

			String tokens[] = ret.split("-");
			// Verify we've got 3 entries
			// 0 is strings
			// 1 is version
			// 2 is build num
			if (tokens.length != 3){
				// FIXME: this needs to display the fact that we have a problem
				status = STATUS_INVALID_DATA;
				return;
			}
			
			// Get the string version w/o dashes
			vers = tokens[1].trim();
			// store the build number
			buildNumber = tokens[2].trim();
			
			// split the version into major.minor.patch.critsit
			tokens = vers.split("\\.");
			// Verify we've got 4 entries
			// 0 is Major
			// 1 is Minor
			// 2 is Patch
			// 3 is Critical Situation
			if (tokens.length != 4){
				// FIXME: this needs to display the fact that we have a problem
				status = STATUS_INVALID_DATA;
				return;
			}
			
			majorVersion = tokens[0].trim();
			minorVersion = tokens[1].trim();
			patchVersion = tokens[2].trim();
			critSitVersion = tokens[3].trim();
            fullVersion = majorVersion + "." + minorVersion +
						   "." + patchVersion + "." + critSitVersion +
						   "." + buildNumber;		
			
		}
		catch (FileNotFoundException fnfe){
			// FIXME: Handle this
			System.out.println("ERROR: FileNotFoundException caught in parseVersion");
			// An I/O failure leaves status at success while the version fields stay null.
			fnfe.printStackTrace(System.out);
		}
		catch (IOException ioe){
			// FIXME: Handle this
			System.out.println("ERROR: IOException caught in parseVersion");
			ioe.printStackTrace(System.out);
		}
	}
	
	/**
	 * Locates the version.txt file.  If it is missing or unreadable,
	 * status is set to STATUS_FILE_MISSING.
	 * @return File handle to version.txt.
	 */
	protected File openFile(){
		File ret = null;
		
		// Trimmed so surrounding whitespace in the resolved location does not break the path.
		ret = new File (resolveString(instLoc).trim() + "/" + VERSION_FILE);
		if (!ret.exists() || !ret.isFile() || !ret.canRead())
			status = GetPAVer.STATUS_FILE_MISSING;
		
		return ret;
	}
	
	/**
	 * @return Returns the instLoc.
	 */
	public String getInstLoc() {
		return instLoc;
	}
	/**
	 * @param instLoc The instLoc to set.
	 */
	public void setInstLoc(String instLoc) {
		this.instLoc = instLoc;
	}
	/**
	 * @return Returns the message.
	 */
	public String getMessage() {
		return message;
	}
	/**
	 * @param message The message to set.
	 */
	public void setMessage(String message) {
		this.message = message;
	}
	/**
	 * @return Returns the fullVersion.
	 */
	public String getFullVersion() {
		return fullVersion;
	}
	/**
	 * @return Returns the majorVersion.
	 */
	public String getMajorVersion() {
		return majorVersion;
	}
	/**
	 * @return Returns the minorVersion.
	 */
	public String getMinorVersion() {
		return minorVersion;
	}
	/**
	 * @return Returns the patchVersion.
	 */
	public String getPatchVersion() {
		return patchVersion;
	}
	/**
	 * @return Returns the status.
	 */
	public String getStatus() {
		return status;
	}
	/**
	 * @return Returns the buildNumber.
	 */
	public String getBuildNumber() {
		return buildNumber;
	}
    /**
     * @return Returns the critSitVersion.
     */
    public String getCritSitVersion() {
        return critSitVersion;
    }
}
