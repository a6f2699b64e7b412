/*
 * Names of installer variables that custom actions read and write, grouped by installer step.
 * Every name without $ delimiters ends in STATUS or RET_VAL. In InstallEclipsePlugins, which keeps
 * its own copies of the IEP names, that bare form is the name passed to setVariable to record a
 * result. The $-wrapped form is passed to substitute, which expands it to the variable's current
 * text, such as a directory path. The one status-named field here that carries $ is the
 * uninstaller cleanup one.
 */
package com.qualara.install.ia;

public class IAInstallerVars {

	// general 
	
	public static final String VAR_DEST_DIR = "$DESTINATION_DIRECTORY$";
	/**
	 * Bare form, like the per-step status names further down, unlike the $-wrapped destination
	 * directory above.
	 */
	public static final String STATUS_VARIABLE_OVERALL = "VAR_OVERALL_STATUS";
	/**
	 * Carries $ delimiters although it sits beside a bare status name, so it is written the way
	 * substitute inputs are.
	 */
	public static final String STATUS_VARIABLE_ERROR_DESC = "$VAR_ERROR_DESC$";
	
	// schedule properties file 
	
	public static final String SSCWBPROP_VARIABLE_PLATFORM = "$SCWB_PLATFORM$";
	public static final String SSCWBPROP_VARIABLE_LIBNAME = "$SCWB_PROP_LIBNAME$";
	public static final String SSCWBPROP_VARIABLE_HOST = "$SCWB_PROP_HOST$";
	public static final String SSCWBPROP_VARIABLE_DB = "$SCWB_PROP_DB$";
	public static final String SSCWBPROP_VARIABLE_USER = "$SCWB_PROP_USER$";
	public static final String SSCWBPROP_VARIABLE_PASSWORD = "$SCWB_PROP_PASS$";
	/**
	 * The only status name here without the VAR_ prefix.
	 */
	public static final String SSCWBPROP_VARIABLE_STATUS = "SCWB_STATUS";

	// get pesdb variables
	
	public static final String RETPESDB_VARIABLE_DB = "$RET_PESDB_DB$";
	public static final String RETPESDB_VARIABLE_LOC = "$RET_PESDB_LOC$";
	/**
	 * This result name and those of the two promote steps below end in RET_VAL instead of STATUS,
	 * and are likewise bare.
	 */
	public static final String RETPESDB_VARIABLE_RETVAL = "RET_PESDB_RET_VAL";

	// config prod promote server objects
	
	public static final String CFGPRMOBJ_VARIABLE_PESLIB = "$CFG_PRM_OBJ_PES_LIB$"; 
	public static final String CFGPRMOBJ_VARIABLE_RETVAL = "CFG_PRM_OBJ_RET_VAL"; 

	//promote server objects to production
	
	public static final String PROMSRVPGM_VARIABLE_PESLIB = "$PROMOTE_SRVPGM_PES_LIB$";
	public static final String PROMSRVPGM_VARIABLE_SCLIB = "$PROMOTE_SRVPGM_SC_LIB$";
	/**
	 * The value reads SRVVP where the field says SRVPGM, so search for the string itself when
	 * tracing this variable.
	 */
	public static final String PROMSRVPGM_VARIABLE_RETVAL = "PROMOTE_SRVVP_RET_VAL"; 

	// rstlaunch
	
	public static final String RSTLAUNCH_VARIAGBLE_STATUS = "VAR_RSTLAUNCH_STATUS";

	// RPM
	
	public static final String RPM_VARIABLE_STATUS = "VAR_RPM_STATUS";
	public static final String RPM_VARIABLE_USER = "$VAR_RPM_USER$";
	public static final String RPM_VARIABLE_PASSWORD = "$VARIABLE_RPM_PASSWORD$";
	public static final String RPM_VARIABLE_PACKAGEDIR = "$VARIABLE_RPM_PACKAGEDIR$";
	
	// eclipse
	
	public static final String IEP_VARIABLE_STATUS = "VAR_IEP_STATUS";
	/**
	 * These strings equal InstallEclipsePlugins' own VARIABLE_IEP_* constants, which that class
	 * uses instead of these, so both sets must stay equal to name the same installer variables.
	 */
	public static final String IEP_VARIABLE_LOGDIR = "$VAR_IEP_LOGDIR$";
	/**
	 * Expanded by InstallEclipsePlugins into the source directory handed to its install thread;
	 * the TGTDIR and LOGDIR names give the target and the log directory.
	 */
	public static final String IEP_VARIABLE_SRCDIR = "$VAR_IEP_SRCDIR$";
	public static final String IEP_VARIABLE_TGTDIR = "$VAR_IEP_TGTDIR$";
	
	// rps database
	
	public static final String RPSDB_VARIABLE_STATUS = "VAR_RPSDB_STATUS";
    /**
     * The RPS database names sit in the same $-wrapped form as the server names below, so each one
     * is a substitute input.
     */
    public static final String RPSDB_VARIABLE_DBNAME = "$VAR_RPSDB_DBNAME$";
    public static final String RPSDB_VARIABLE_DBPASS = "$VAR_RPSDB_DBPASS$";
    public static final String RPSDB_VARIABLE_DBUSER = "$VAR_RPSDB_DBUSER$";
    public static final String RPSDB_VARIABLE_DBMACHINE = "$VAR_RPSDB_MACH$";
    public static final String RPSDB_VARIABLE_DBTYPE = "$VAR_RPSDB_TYPE$";
    public static final String RPSDB_VARIABLE_DBPORT = "$VAR_RPSDB_PORT$";
    public static final String RPSDB_VARIABLE_DBENCRYPT = "$VAR_RPSDB_ENCRYPT$";

	// rps server
    
    public static final String RPSSERV_VARIABLE_STATUS = "VAR_RPSSERV_STATUS";
    public static final String RPSSERV_VARIABLE_PESCLUSTER = "$VAR_RPSSERV_CLUSTER$";
    public static final String RPSSERV_VARIABLE_PESMACHINE = "$VAR_RPSSERV_MACHINE$";
    public static final String RPSSERV_VARIABLE_PESUSER = "$VAR_RPSSERV_PESUSER$";
    public static final String RPSSERV_VARIABLE_PESPASS = "$VAR_RPSSERV_PESPASS$";
    public static final String RPSSERV_VARIABLE_PESPORT = "$VAR_RPSSERV_PESPORT$";
    public static final String RPSSERV_VARIABLE_PESSSL = "$VAR_RPSSERV_PESSSL$";
    public static final String RPSSERV_VARIABLE_RPSNAME = "$VAR_RPSSERV_RPSNAME$";
    public static final String RPSSERV_VARIABLE_RPSPORT = "$VAR_RPSSERV_RPSPORT$";
    public static final String RPSSERV_VARIABLE_RPSSSL = "$VAR_RPSSERV_RPSSSL$"; 

	// MSI
    
    public static final String MSI_VARIABLE_STATUS = "VAR_MSI_STATUS";
    public static final String MSI_VARIABLE_MSIFILE = "$VAR_MSI_MSIFILE$";
    
	// DLTFILE
    
    public static final String DLTFILE_VARIABLE_STATUS = "VAR_DLTFILE_STATUS";
    public static final String DLTFILE_VARIABLE_FILE = "$VAR_DLTFILE_FILE$";
    /**
     * The value is always text, even though the field name marks it as a boolean, and it
     * abbreviates FAILONERROR as FOE.
     */
    public static final String DLTFILE_VARIABLE_FAILONERROR_BOOLEAN = "$VAR_DLTFILE_FOE$";
    
    // uninstaller cleanup
    
	public static final String DLTDIREXIT_VARIABLE_STATUS = "$DIR_TO_DELETE_ON_EXIT$";

	//REPLACE_UNSUPP_CHAR 
	public static final String REPLACE_UNSUPP_CHAR_VAR = "$REP_UNSUPP_VAR_TO_CHECK$"; 
	public static final String REPLACE_UNSUPP_CHAR_INVALID_CHAR = "$REP_UNSUPP_INVALID_CHAR$";
	/**
	 * The value spells CHANGE, while the field name differs from it.
	 */
	public static final String REPLACE_UNSUPP_CHAR_CHAMGE = "$REP_UNSUPP_INVALID_CHANGE_CHAR$";  

    // RUNDOS
    
    public static final String RUNDOS_VARIABLE_STATUS = "VAR_RUNDOS_STATUS";
    /**
     * Executable, arguments and working directory, with the same three suffixes as the RUNUNIX
     * names below.
     */
    public static final String RUNDOS_VARIABLE_EXEC = "$VAR_RUNDOS_EXEC$";
    public static final String RUNDOS_VARIABLE_ARGS = "$VAR_RUNDOS_ARGS$";
    public static final String RUNDOS_VARIABLE_DIR = "$VAR_RUNDOS_DIR$";
    
    // RUNUNIX
    
    public static final String RUNUNIX_VARIABLE_STATUS = "VAR_RUNUNIX_STATUS";
    public static final String RUNUNIX_VARIABLE_EXEC = "$VAR_RUNUNIX_EXEC$";
    public static final String RUNUNIX_VARIABLE_ARGS = "$VAR_RUNUNIX_ARGS$";
    public static final String RUNUNIX_VARIABLE_DIR = "$VAR_RUNUNIX_DIR$";
    
    // FINDJREVERSION
    
	public static final String FINDJREVER_VARIABLE_STATUS = "VAR_FINDJRE_STATUS";
	public static final String FINDJREVER_VARIABLE_VERSION = "$VAR_FINDJRE_VERSION$";
	/**
	 * The version and upgrade names are $-wrapped, while the status name above them is bare.
	 */
	public static final String FINDJREVER_VARIABLE_UPGRADE = "$VAR_FINDJRE_UPGRADE$";
	
	// WINPYTHON
	
	public static final String WINPYTHON_VARIABLE_STATUS = "VAR_WINPYTHON_STATUS";
	public static final String WINPYTHON_VARIABLE_PYLOC = "$VAR_WINPYTHON_LOC$";
	public static final String WINPYTHON_VARIABLE_PYVER = "$VAR_WINPYTHON_VER$"; 
	
	// EXTRACTALL ELEMENT
	
	public static final String EAE_VARIABLE_STATUS = "VAR_EAE_STATUS";
	public static final String EAE_VARIABLE_ARCHIVE = "$VAR_EAE_ARCHIVE$";
	/**
	 * EAE takes both an archive and an element name, while the EA set below takes only an archive.
	 */
	public static final String EAE_VARIABLE_ELEMENT = "$VAR_EAE_ELEMENT$"; 

	// EXTRACTALL ALL
	
	public static final String EA_VARIABLE_STATUS = "VAR_EA_STATUS";
	public static final String EA_VARIABLE_ARCHIVE = "$VAR_EA_ARCHIVE$"; 

	//VERIFICATION_INT
	
	public static final String VI_VARIABLE_NUMBER = "$VAR_VI_NUMBER$";
	/**
	 * Bare, like every other status name, while the number to check above it is $-wrapped.
	 */
	public static final String VI_VARIABLE_STATUS = "VAR_VI_STATUS"; 

	// VERIFICATION NUM RANGE
	
	public static final String VNR_VARIABLE_NUMBER = "$VAR_VNR_NUMBER$";
	/**
	 * The upper and lower bounds are separate variables, each expanded on its own.
	 */
	public static final String VNR_VARIABLE_UPPER_BOUND = "$VAR_VNR_UPPER$";
	public static final String VNR_VARIABLE_LOWER_BOUND = "$VAR_VNR_LOWER$";
	public static final String VNR_VARIABLE_STATUS = "VAR_VNR_STATUS";
	
	// COMPARE DOUBLES
	
	public static final String CD_VARIABLE_STATUS = "VAR_CD_STATUS";
	public static final String CD_VARIABLE_DOUBLE1 = "$VAR_CD_DOUBLE1$";
	/**
	 * The two values to compare are passed as separate variables.
	 */
	public static final String CD_VARIABLE_DOUBLE2 = "$VAR_CD_DOUBLE2$";
 
	// CUSTOM CODE UPDATE EPP FILE FOR UPDATDER
	public static final String UEP_VARIABLE_STATUS = "VAR_UEP_STATUS";
	public static final String UEP_VARIABLE_XMLFILE = "$VAR_UEP_XMLFILE$";
	
	// CUSTOM CODE UPDATE PROPERTY
	public static final String UPF_VARIABLE_STATUS = "VAR_UPF_STATUS";
	public static final String UPF_VARIABLE_FILE = "$VAR_UPF_FILE$";
	public static final String UPF_VARIABLE_PROP = "$VAR_UPF_PROP$";
	/**
	 * The file, property and value names are $-wrapped, and UPF_VARIABLE_STATUS is the bare result
	 * name.
	 */
	public static final String UPF_VARIABLE_VALUE = "$VAR_UPF_VALUE$";
	  
}
