package com.qualara.install;

import com.installshield.wizard.AsynchronousWizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

/**
 * This class compares the expected version of the Clementine administration tool 
 * and the currently installed Clementine administration tool.  It will return a value 
 * of: equal, greater, or lesser, error.
 * 
 */
public class CmpPAVers extends AsynchronousWizardAction {
	/**
	 * Result codes placed in retVal. The two error codes tell apart which input could not be
	 * parsed.
	 */
	public static final String STATUS_EQUAL = "EQUAL";
	public static final String STATUS_LESS = "LESS_THAN";
	public static final String STATUS_GREATER = "GREATER_THAN";
	
	public static final String STATUS_ERROR_EXPT = "ERROR_EXPECTED";
	public static final String STATUS_ERROR_CUR = "ERROR_CURRENT";
	
	public static final String FAILED_SAME_LEVEL = "SAME_LEVEL";
	public static final String FAILED_INVALID_CUR = "INVALID_CURRENT";
	
	/**
	 * Raw property strings, resolved only inside execute().
	 */
	private String expectedVersion;
	private String currentVersion;
	private String retVal;
	private String message;
	
	
	public void build( WizardBuilderSupport support ){
	    super.build( support );
	}
	
	/**
	 * The status text is set before comparing. retVal stays null until execute() has run.
	 */
	public void execute(WizardBeanEvent evt) {
		this.getState().setStatusDescription(resolveString(this.message) );
		String cur = resolveString( currentVersion );
		String exp = resolveString( expectedVersion );
		
		this.retVal = cmpVers( cur, exp );
	}//END execute()
	
	/**
	 * Both versions must be exactly five dot-separated integers, compared field by field with the
	 * first difference deciding. For example, current "5.0.1.0.12" against expected "5.0.0.3.40"
	 * gives GREATER_THAN because the patch field already differs. Fields compare numerically, so
	 * "10" ranks above "9". The current version is checked first, so when both are bad the result
	 * is ERROR_CURRENT.
	 */
	protected String cmpVers( String current, String expected ){
		if( current == null ){
			return STATUS_ERROR_CUR;
		}
		String tokens[] = current.split("\\.");
		
		// split drops trailing empty strings, so "1.2.3.4." yields four tokens and is rejected
		// here. "1.2.3.4.5.6" is rejected as well.
		if( tokens.length != 5 ){
			return STATUS_ERROR_CUR;
		}
	
		String major = tokens[0].trim();
		String minor = tokens[1].trim();
		String patch = tokens[2].trim();
		String critsit = tokens[3].trim();
		String build = tokens[4].trim();
		
		int c_major, c_minor, c_patch, c_critsit, c_build;
		
		// Whitespace around a field is trimmed before parsing. A non-numeric field, or one too
		// large for an int, fails here.
		try{
			c_major = Integer.parseInt( major );
			c_minor = Integer.parseInt( minor );
			c_patch = Integer.parseInt( patch );
			c_critsit = Integer.parseInt( critsit );
			c_build = Integer.parseInt( build );
			
		}catch( NumberFormatException nfe){
			//unable to parse current
			return STATUS_ERROR_CUR;
		}
		
		//reset the tokens and try parsing the expected version
		if( expected == null ){
			return STATUS_ERROR_EXPT;
		}
		// The same five-field rules apply to the expected version.
		tokens = expected.split("\\.");
		
		if( tokens.length != 5 ){
			//expected version is not complete
			return STATUS_ERROR_EXPT;
		}
	
		major = tokens[0].trim();
		minor = tokens[1].trim();
		patch = tokens[2].trim();
		critsit = tokens[3].trim();
		build = tokens[4].trim();
		
		int e_major, e_minor, e_patch, e_critsit, e_build;
		
		try{
			e_major = Integer.parseInt( major );
			e_minor = Integer.parseInt( minor );
			e_patch = Integer.parseInt( patch );
			e_critsit = Integer.parseInt( critsit );
			e_build = Integer.parseInt( build );
			
		}catch( NumberFormatException nfe){
			//unable to parse expected
			return STATUS_ERROR_EXPT;
		}
		
		//both versions parsed, begin compare
		if( c_major < e_major ){
			return STATUS_LESS;
		}else{
			if( c_major > e_major ){
				return STATUS_GREATER;
			}
		}
		
		//currently, the major versions are equal.  continue testing minor version
		if( c_minor < e_minor ){
			return STATUS_LESS;
		}else{
			if( c_minor > e_minor ){
				return STATUS_GREATER;
			}
		}
		
		//currently, the major and minor versions are equal.  continue testing patch
		if( c_patch < e_patch){
			return STATUS_LESS;
		}else{
			if( c_patch > e_patch ){
				return STATUS_GREATER;
			}
		}
		
		//currently, the major, minor, and patch versions are equal.  continue testing
		if( c_critsit < e_critsit){
			return STATUS_LESS;
		}else{
			if( c_critsit > e_critsit ){
				return STATUS_GREATER;
			}
		}
		
		//currently, major, minor, patch, and critsits are equal, so examine build versions
		if( c_build < e_build){
			return STATUS_LESS;
		}else{
			if( c_build > e_build ){
				return STATUS_GREATER;
			}
		}
		
		//if we are still executing, the two versions are the same, so return STATUS_EQUAL
		return STATUS_EQUAL;
	}//END cmpVers

	public String getCurrentVersion() {
		return currentVersion;
	}

	public void setCurrentVersion(String currentVersion) {
		this.currentVersion = currentVersion;
	}

	public String getExpectedVersion() {
		return expectedVersion;
	}

	public void setExpectedVersion(String expectedVersion) {
		this.expectedVersion = expectedVersion;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Holds one of the STATUS_ constants after execute(), or null before it.
	 */
	public String getRetVal() {
		return retVal;
	}

}//END CmpPAVers
