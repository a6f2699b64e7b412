/*
 * Supplies the English strings for the installer's screens, dialogs and status messages as a list
 * resource bundle keyed by fixed names. The single table holds key/value rows. getContents hands
 * that table to the ResourceBundle machinery, which builds its lookup from it the first time a key
 * is requested. Keys fall into groups: prompts for database type and credentials, field labels
 * with a DB_ prefix, ERROR_ messages and INFO_ status lines.
 */
package com.qualara.install;

import java.util.ListResourceBundle;

/*
 * This is the resource bundle for Insight Builder
 */
public class InsightBResource extends ListResourceBundle {
   
	  
	  /**
	   * The credential prompts follow a role, type, DESC naming pattern covering three roles and
	   * four database types, so adding a database type means adding three rows here plus a DB_
	   * label. Each row must hold a non-null key and value, or the bundle throws
	   * NullPointerException when it loads, and a repeated key is silently replaced by the later
	   * row. Long texts are joined with string concatenation, so each piece needs its own
	   * separating space.
	   */
	  static final Object[][] contents = {
 	  	{"INSTALL_TITLE", "SPSS Insight Builder Installation"},
		{"PRODUCTION_DB_TYPE", "Please select the type of your Production Database"},
		{"TEST_DB_TYPE", "Please select the type of your Test Database"},
		{"CIMDB_DB_TYPE", "Please select the type of your CIMDB Database"},
		{"CIMDB_SQLSERVER_DESC", "Please enter login credentials for your SQL Server CIMDB Database."},
		{"CIMDB_ORACLE_DESC", "Please enter login credentials for your Oracle CIMDB Database."},
		{"CIMDB_TERADATA_DESC", "Please enter login credentials for your Teradata CIMDB Database."},
		{"CIMDB_IBMDB2_DESC", "Please enter login credentials for your IBM DB2 CIMDB Database."},
		{"PRODUCTION_SQLSERVER_DESC", 
				"Please enter login credentials for your SQL Server Production Database. The Production "+
				"Database will store actual query results."},
		{"PRODUCTION_ORACLE_DESC", 
				"Please enter login credentials for your Oracle Production Database. The Production "+
				"Database will store actual query results."},
		{"PRODUCTION_TERADATA_DESC", 
				"Please enter login credentials for your Teradata Production Database. The Production "+
				"Database will store actual query results."},
      {"PRODUCTION_IBMDB2_DESC", 
           "Please enter login credentials for your IBM DB2 Production Database. The Production "+
           "Database will store actual query results."},
		{"SAMPLE_SQLSERVER_DESC", 
				"Please enter login credentials for your SQL Server Sample Database. The Sample "+
				"Database will store predicted query results."},
		{"SAMPLE_ORACLE_DESC", 
				"Please enter login credentials for your Oracle Sample Database. The Sample "+
				"Database will store predicted query results."},
		{"SAMPLE_TERADATA_DESC", 
				"Please enter login credentials for your Teradata Sample Database. The Sample "+
				"Database will store predicted query results."},
         {"SAMPLE_IBMDB2_DESC", 
          "Please enter login credentials for your IBM DB2 Sample Database. The Sample "+
          "Database will store predicted query results."}, 
		{"CIMDB_REQUEST", "Would you like to enter the information for your CIM Database now? "+
					"This can be configured at a later date."},
		{"CIMDB_APPROVE", "Yes, I would like to supply this information now."},
		{"CIMDB_DEFER", "No, I will provide this information later"},
		{"DB_NAMES_DESC", "Please enter the names of the Production and Sample databases. "+
					"The Sample database will contain predicted results, while the Production database"+
					" will contain actual results."},
		{"DB_MACHINE_NAME", "Machine Name"}, 
		{"DB_DATABASE_NAME", "Database Name"},
		{"PRODUCTION_DB_NAME", "Name of Production Database"},
		{"SAMPLE_DB_NAME", "Name of Sample Database"},
		{"DB_PORT", "Port Number"},
		{"DB_PASS", "Password"},
		{"DB_PASS_CONFIRM", "Confirm Password"},
		{"DB_USERID", "User Name"}, 
		{"DB_URL", "Database URL"},
		{"DB_TYPE", "Database Type"},
		{"DB_SQLSERVER", "SQL Server"},
		{"DB_ORACLE", "Oracle"},
		{"DB_TERADATA", "Teradata"},
		{"DB_DB2", "IBM DB2"},
		{"ERROR_INVALID_MACHINE", 
					"ERROR: The machine name that you entered was invalid. "+
					"Please correct the name before proceeding."},
		{"ERROR_INVALID_PORT", 
					"ERROR: The port number that you entered was invalid. "+
					"Please correct the port number before proceeding."},
		{"ERROR_INVALID_DBTYPE", 
				"ERROR: Invalid database type. Please correct the database name before proceeding."},
		{"ERROR_INVALID_USERID", 
					"ERROR: Invalid username. "+
					"Please correct the username before proceeding."},
		{"ERROR_INVALID_PASSWORD", 
					"ERROR: Invalid password. "+
					"Please correct the password before proceeding."},
		{"ERROR_INVALID_DBNAME", 
				"ERROR: Invalid database name. Please correct the database name before proceeding."},
		{"RS_INFO_DESC", "Please enter the port number that you would like SPSS Insight Builder to use."},
	 {"INFO_RETRIEVE_NAME", "Retrieving machine information..."},
		{"INFO_SET_PROP", "Setting SPSS Insight Builder properties..."},
		{"INFO_EXPANDING_ARCHIVE", "Expanding archive..."},
		{"ERROR_DESC", "An error occured."},
   	{"INFO_CONFIG_TOOL", "Configuring SPSS Insight Builder..."},
		{"ERROR_CONFIG_FAIL", "An error occurred while configuring SPSS Insight Builder."+
		" Please contact SPSS support."},
 	{"ERROR_CONFIG_DESC", "ERROR!"},
 	{"INST_SERVICE_DESC", "Install Service?"},
 	{"INST_SERVICE_REQ", "Would you like to install SPSS Insight Builder as a Windows service?"},
 	{"INST_SERVICE_APPROVE", "Yes, please install as a Windows service."},
 	{"INST_SERVICE_DISAPPROVE", "No, do not install as a service."},
	{"INFO_CLEANING", "Cleaning up..."},
	{"INFO_WAIT", "Please wait..."},
	{"SPSS_COPYRIGHT", "Copyright 2005 SPSS Inc.  All rights reserved."},
	};
	/**
	 * Returns the content of the bundle.
	 *
	 * @return  the bundle content
	 * @see ResourceBundle
	 */
	public Object[][] getContents() {
		// Returns the shared static table itself rather than a copy. ListResourceBundle reads it
		// only while building its lookup, so changes made to the array afterwards do not reach
		// lookups already built.
		return contents;
	}
}
