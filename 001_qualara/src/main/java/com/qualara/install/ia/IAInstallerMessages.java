/*
 * String constants for an installer: three overall result values, and for each installer step a
 * message key plus that step's error codes. In the code shown, only InstallEclipsePlugins uses
 * them, writing STATUS_SUCCESS or STATUS_ERRORS into its status variable. Other code sees only the
 * string values, never the field names. Being static final String literals, they are compile-time
 * constants that javac copies into every class that uses them, so a changed value takes effect
 * there only after those classes are rebuilt.
 */
package com.qualara.install.ia;

public class IAInstallerMessages {

	// general constants

	public static final String STATUS_SUCCESS = "SUCCESS";
	public static final String STATUS_WARNINGS = "WARNINGS";
	/**
	 * InstallEclipsePlugins writes this when its listener reports a nonzero error count, and also
	 * when install catches any exception.
	 */
	public static final String STATUS_ERRORS = "ERRORS";

	// rstlaunch messages
	
	public static final String RSTLAUNCH_MESSAGE_KEY = "RSTLAUNCH_MESSAGE";

	// RPM messages
	
	public static final String RPM_MESSAGE_KEY = "RPM_MESSAGE";

	// Eclipse messages

	public static final String IEP_MESSAGE_KEY = "ECLIPSE_MESSAGE";

	// RPS database installation messages

	public static final String RPSDB_MESSAGE_KEY = "RPSDB_MESSAGE";
	public static final String RPSDB_ERROR_SAVE = "RPSDB_ERROR_SAVE";
	
	// RPS server installation messages
	
	public static final String RPSSERV_MESSAGE_KEY = "RPSSERV_MESSAGE";
	/**
	 * Shares the RPS database value, so the two save errors cannot be told apart by value, and
	 * editing RPSDB_ERROR_SAVE changes both.
	 */
	public static final String RPSSERV_ERROR_SAVE = RPSDB_ERROR_SAVE;
	
	// MSI installation messages
	
	public static final String MSI_MESSAGE_KEY = "MSI_MESSAGE";
	public static final String MSI_ERROR_MISSING = "MSI_ERROR_MISSING";
	public static final String MSI_ERROR_CREATE = "MSI_ERROR_CREATE";
	public static final String MSI_ERROR_FAILED = "MSI_ERROR_FAILED";
	public static final String MSI_ERROR_INTERUPT = "MSI_ERROR_INTERUPT";
	
	// FILEDLETE messages

	public static final String DLTFILE_MESSAGE_KEY = "DLT_MESSAGE";
	/**
	 * The values drop the FILE part of the field names, so search for DLT_ rather than DLTFILE_
	 * when tracing them.
	 */
	public static final String DLTFILE_ERROR_FAILED = "DLT_FAILED";

	// RUNDOS messages

	public static final String RUNDOS_MESSAGE_KEY = "RUNDOS_MESSAGE";
	/**
	 * The four RUNDOS codes and the four RUNUNIX codes below have the same shape, with BAT and
	 * SHELL in matching positions.
	 */
	public static final String RUNDOS_ERROR_RETURNCODE = "RUNDOS_RETURNCODE";
	public static final String RUNDOS_ERROR_CREATEBAT = "RUNDOS_CREATEBAT";
	public static final String RUNDOS_ERROR_CALLBAT = "RUNDOS_CALLBAT";
	public static final String RUNDOS_ERROR_DLTBAT = "RUNDOS_DLTBAT";

	// RUNUNIX messages

	public static final String RUNUNIX_MESSAGE_KEY = "RUNUNIX_MESSAGE";
	public static final String RUNUNIX_ERROR_RETURNCODE = "RUNUNIX_RETURNCODE";
	public static final String RUNUNIX_ERROR_CREATESHELL = "RUNUNIX_CREATESHELL";
	public static final String RUNUNIX_ERROR_CALLSHELL = "RUNUNIX_CALLSHELL";
	public static final String RUNUNIX_ERROR_DLTSHELL = "RUNUNIX_DLTSHELL";

	// FINDJREVERSION messages
	
	public static final String FINDJREVER_MESSAGE_KEY = "FINDJRE_MESSAGE";
	/**
	 * FNF is the value behind the NOTFOUND field, so the field name and the string differ here.
	 */
	public static final String FINDJREVER_ERROR_NOTFOUND = "FINDJRE_FNF";
	public static final String FINDJREVER_ERROR_READ = "FINDJRE_READ";

	// WINPYTHON messages

	public static final String WINPYTHON_MESSAGE_KEY = "WINPYTHON_MESSAGE";
	/**
	 * The value spells NOPYTHON in full, while the field name abbreviates it.
	 */
	public static final String WINPYTHON_MESSAGE_NOPY = "WINPYTHON_NOPYTHON";
	public static final String WINPYTHON_MESSAGE_ERR = "WINPYTHON_STATUS_ERR";
	public static final String WINPYTHON_ERROR_READ = "WINPYTHON_ERROR_READ";

	// EXTRACTALLENT messages
	
	public static final String EAE_MESSAGE_KEY = "EAE_MESSAGE";
	/**
	 * The EAE and EA sets name the same five error kinds but use different prefixes, so none of
	 * their values collide.
	 */
	public static final String EAE_ERROR_EXTRACT = "EAE_ERROR_EXTRACT";
	public static final String EAE_ERROR_OPENARC = "EAE_ERROR_OPENARC";
	public static final String EAE_ERROR_NOELEMENT = "EAE_ERROR_NOELEMENT";
	public static final String EAE_ERROR_CREATEDIR = "EAE_ERROR_CREATEDIR";
	public static final String EAE_ERROR_EXCEPTION = "EAE_ERROR_EXCEPTION";

	//EXTRACTALL messages
	
	public static final String EA_MESSAGE_KEY = "EA_MESSAGE";
	public static final String EA_ERROR_EXTRACT = "EA_ERROR_EXTRACT";
	public static final String EA_ERROR_OPENARC = "EA_ERROR_OPENARC";
	public static final String EA_ERROR_NOELEMENT = "EA_ERROR_NOELEMENT";
	public static final String EA_ERROR_CREATEDIR = "EA_ERROR_CREATEDIR";
	public static final String EA_ERROR_EXCEPTION = "EA_ERROR_EXCEPTION";
}
