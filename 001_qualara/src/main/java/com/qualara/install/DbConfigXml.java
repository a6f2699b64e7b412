package com.qualara.install;

import com.installshield.wizard.AsynchronousWizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.qualara.util.crypto.SwordFish;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.ListIterator;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * This class implements an asynchronous wizard action to modify the dbconfig.xml file's
 * JDBC related properties.  It is expected to be wired to pickup values using properties.
 * When selections related to a database connection have changed, this component can be executed
 * to update the file.
 * 
 *
 */
public class DbConfigXml extends AsynchronousWizardAction {
	//members
	private static final String FILENAME = "dbconfig.xml";
	private static final String DEFAULT_FILE = "dbconfig_defaults.xml";
	private static final String DBTYPE_SQLSERVER = "SQLServer";
	private static final String DBTYPE_ORACLE = "Oracle";
	private static final String DBTYPE_WINDB2 = "WinDB2";
	private static final String DBTYPE_REMDB2 = "RemoteDB2";
	private static final String DBTYPE_NATDB2 = "NativeDB2";
	
	private String instLocation; 
	private String message;
	private String retVal;
	private String dbName;
	private String dbUser;
	private String dbPass;
	private String dbMachine;
	private String dbType;
	private String dbEncryptionMethod;
	
	/**
	 * build()
	 */
	public void build( WizardBuilderSupport support ){
	    super.build( support );
	}//END build()
	
	/**
	 * execute()
	 */
	public void execute(WizardBeanEvent evt) {
		this.getState().setStatusDescription(resolveString(this.message) );
		String instLoc = this.resolveString( this.instLocation );
		
		Document dbconfig = null;
		
		File f = new File( instLoc + "/" + this.FILENAME );
		if( f.exists() ){
			//load existing dbconfig document
			dbconfig = loadDocument( instLoc + "/" + this.FILENAME );
		}else{
			//load dbconfig defaults file
			dbconfig = loadDocument( instLoc + "/" + this.DEFAULT_FILE );
		}
		
		if( dbconfig == null ){
			this.retVal = "FAILED";
			return;
		}
		dbconfig = updateValues( dbconfig );
		boolean success = dbconfig != null && saveDocument( instLoc + "/" + this.FILENAME, dbconfig );
		
		if( success ){
			this.retVal = "SUCCESS";
		}else{
			this.retVal = "FAILED";
		}
	}//END execute()

	/**
	 * updateValues()
	 * 
	 * Provide inputted values to the document.
	 * @param Document doc
	 */
	private Document updateValues( Document doc ){
		// Only the driver element's javaclass, jdbcURL, user and password attributes change. Any
		// exception is printed and null is returned, so nothing is saved.
		String driver = this.getDriverName(); //get the driver name to be used
		
		try{
			//1. Get connector element
			Element root = doc.getRootElement();
			Element drv = root.getChild("driver");
			
			//2. Set appropriate values for driver and url
			drv.setAttribute("javaclass", driver);
			String curURL = drv.getAttributeValue("jdbcURL");
			String url = this.buildJDBCURL( curURL );
			drv.setAttribute("jdbcURL", url );
			drv.setAttribute("user", this.resolveString(this.dbUser).trim() );
			// The password is stored passed through SwordFish.encrypt rather than as typed.
			drv.setAttribute("password", SwordFish.encrypt(this.resolveString(this.dbPass).trim()) );
				
		}catch(Exception e)
		{
			e.printStackTrace(System.out);
			return null;
		}
		
		//3. Return the updated document
		return doc;
	}//END updateValues
	
	/**
	 * loadDocument
	 * 
	 * Build the dbconfig document
	 */
	private Document loadDocument( String path ){
		// Returns null when the file is missing or not well-formed XML.
		try{
			SAXBuilder builder = new SAXBuilder();
			return builder.build( new File(path) );
		}catch(org.jdom.JDOMException jdome){
			System.out.println("Caught JDOMException in DBConfigXML.loadDocument()");
			jdome.printStackTrace(System.out);
			return null;
		}catch(IOException ioe){
			System.out.println("Caught IOException in DBConfigXML.loadDocument()");
			ioe.printStackTrace(System.out);
			return null;
		}
	}//END loadDocument()
	
	/**
	 * saveDocument
	 */
	private boolean saveDocument( String filepath, Document doc ){
		// Overwrites the file entirely. It returns false on any I/O failure.
		try{
			FileOutputStream fios = new FileOutputStream( filepath );
			XMLOutputter out = new XMLOutputter();
			out.output( doc, fios );
			fios.flush();
			fios.close();
			return true;
		} catch (FileNotFoundException e) {
			System.out.println("ERROR: File not found: " + filepath );
			e.printStackTrace(System.out);
			return false;
		} catch (IOException ioe){
			System.out.println("ERROR: IOException caught in DBConfigXML.saveDocument");
			ioe.printStackTrace(System.out);
			return false;
		}
	}//END saveDocument()
	
	/**
	 * buildJDBCURL() For each of the different types of jdbc drivers, return an appropriately built url string
	 */
	private String buildJDBCURL( String url ){
		//resolve the values passed into this component to get an up to date version
		String tmpType = this.resolveString(this.dbType).trim();
		String tmpName = this.resolveString(this.dbName).trim();
		String tmpMach = this.resolveString(this.dbMachine).trim();
		String resp = this.resolveString(this.dbEncryptionMethod).trim();
		
		ArrayList list = this.getURLAttributes( url );
		ListIterator iter = list.listIterator();
		
		String retURL = "";	
		String thisProp;
		
		//parse the type
		if( tmpType.equalsIgnoreCase(this.DBTYPE_SQLSERVER) )
		{
			retURL = "spss:jdbc:spssoem:sqlserver://" + tmpMach + ":1433;SelectMethod=cursor;DatabaseName=" + tmpName;
			// Attributes the new prefix already sets are skipped, so they do not appear twice.
			if( url.startsWith("spss:jdbc:spssoem:sqlserver") )
			{
				//attach any other tags besides the ones already explicitly set
				while( iter.hasNext()){
					thisProp = (String) iter.next();
					if( thisProp.startsWith("DatabaseName=") || thisProp.startsWith("SelectMethod=") ){
						continue;
					}
					retURL += ( ";" + thisProp );
				}	
			}
		}
		if( tmpType.equalsIgnoreCase(this.DBTYPE_ORACLE) )
		{
			retURL = "spss:jdbc:spssoem:oracle://" + tmpMach + ":1521;SID=" + tmpName;
			
			if( url.startsWith("spss:jdbc:spssoem:oracle") )
			{
				//attach any other tags besides the ones already explicitly set
				while( iter.hasNext()){
					thisProp = (String) iter.next();
					if( thisProp.startsWith("SID=") ){
						continue;
					}
					retURL += ( ";" + thisProp );
				}	
			}
		}
		if( tmpType.equalsIgnoreCase(this.DBTYPE_WINDB2) )
		{
			retURL = "spss:jdbc:spssoem:db2://" + tmpMach + ":50000;DatabaseName=" + tmpName;
			
			// Every old attribute except DatabaseName is appended.
			if( url.startsWith("spss:jdbc:spssoem:db2") )
			{
				//attach the existing tags, except the database name
				while( iter.hasNext() ){
					thisProp = (String) iter.next();
					if( thisProp.startsWith("DatabaseName=") ){
						continue;
					}
					retURL += ( ";" + thisProp );
				}	
			}
		}
		// Both DB2 remote and native types share the AS400 URL form.
		if( tmpType.equalsIgnoreCase(this.DBTYPE_REMDB2) ||tmpType.equalsIgnoreCase(this.DBTYPE_NATDB2) )
		{
			retURL = "jdbc:as400://" + tmpMach + ";libraries=" + tmpName;
			
			if( url.startsWith("jdbc:as400") )
			{
				//attach the existing tags, except the date format and libraries
				while( iter.hasNext() ){
					thisProp = (String) iter.next();
					if( thisProp.startsWith("date format =") || thisProp.startsWith("libraries=") ){
						continue;
					}
					retURL += ( ";" + thisProp );
				}	
			}
		}
		
		// Appended last, so it follows any carried-over attributes.
		if( this.isEncryptionEnabled(resp) ){
			retURL = retURL + ";EncryptionMethod=" + "SSL";
		}
		
		return retURL;
	}//END buildJDBCURL()
	
	/**
	 * isEncryptionEnabled()
	 * 
	 * Returns true if the passed in resolved string value means then encryptionMethod should
	 * be turned on, false otherwise.
	 * 
	 * @param resp
	 * @return boolean
	 */
	private boolean isEncryptionEnabled( String resp ){
		// Accepts "1", a quoted "1", or "true" in any case. Any other value means off.
		if( resp.equals("1") ||resp.equals("\"1\"") ||resp.equalsIgnoreCase("true") ){
			return true;
		}
		return false;
	}//END isEncryptionEnabled()
	
	
	
	/**
	 * getURLAttributes()
	 * 
	 * Given a jdbc connection url string, return the list of attributes, if any, as an ArrayList
	 */
	private ArrayList getURLAttributes( String url ){
		ArrayList lst = new ArrayList();
		
		//locate the first semi-colon
		int firstSemiColon = url.indexOf(';');
		
		//if no semi-colon is found, return an empty list
		if( firstSemiColon < 0 ){
			return lst;
		}
		
		// Starting at the semicolon leaves the scheme, host and port out of the list.
		String atts = url.substring(firstSemiColon);
		String props[] = atts.split(";");
		for( int i = 0; i < props.length; i++ ){
			if( props[i].trim().equalsIgnoreCase("")){
				continue;
			}else{
				lst.add( props[i] );
			}
		}
		
		return lst;
	}//END getURLAttributes()
	
	/**
	 * getDriverName()
	 * 
	 * Gets the driver name based on the type of this connection 
	 * @return String
	 */
	private String getDriverName()
	{
		//resolve the dbType so that this method can successfully guess which driver to use.
		String resolvedType = this.resolveString( this.dbType );
		
		if( resolvedType.equalsIgnoreCase( this.DBTYPE_SQLSERVER ) ){
			return "com.qualara.datadirect.jdbc.SPSSDriver";
		}
		if( resolvedType.equalsIgnoreCase( this.DBTYPE_ORACLE ) ){
			return "com.qualara.datadirect.jdbc.SPSSDriver";
		}
		if( resolvedType.equalsIgnoreCase( this.DBTYPE_WINDB2 ) ){
			return "com.qualara.datadirect.jdbc.SPSSDriver";
		}
		if( resolvedType.equalsIgnoreCase( this.DBTYPE_REMDB2 ) || resolvedType.equalsIgnoreCase( this.DBTYPE_NATDB2 )){
			return "com.ibm.as400.access.AS400JDBCDriver";
		}
		
		//if all else fails, return empty string
		return "";
	}//END getDriverName()
	
	
	/**
	 * getDbMachine()
	 * 
	 * Accessors & Mutators
	 * @return String
	 */
	public String getDbMachine() {
		return dbMachine;
	}

	public void setDbMachine(String dbMachine) {
		this.dbMachine = dbMachine;
	}

	public String getDbName() {
		return dbName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public String getDbPass() {
		return dbPass;
	}

	public void setDbPass(String dbPass) {
		this.dbPass = dbPass;
	}

	public String getDbType() {
		return dbType;
	}

	public void setDbType(String dbType) {
		this.dbType = dbType;
	}
	public String getDbUser() {
		return dbUser;
	}

	public void setDbUser(String dbUser) {
		this.dbUser = dbUser;
	}

	public String getInstLocation() {
		return instLocation;
	}

	public void setInstLocation(String instLocation) {
		this.instLocation = instLocation;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getRetVal() {
		return retVal;
	}

	/**
	 * Maps the dbSSL bean property onto dbEncryptionMethod.
	 */
	public String getDbSSL() {
		return dbEncryptionMethod;
	}

	public void setDbSSL(String dbSSL) {
		this.dbEncryptionMethod = dbSSL;
	}

	/**
	 * info()
	 * 
	 * prints a message to System.out
	 * FOR DEBUGGING
	 * @param message
	 */
	private void info( String message )
	{
		System.out.println( "INFO: DBConfigXML: " + message);
	}//END info()

}//END DBConfigXml
