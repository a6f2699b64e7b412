package com.qualara.install.ia;

import com.qualara.util.crypto.SwordFish;
import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.ListIterator;

import javax.swing.JOptionPane;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * RS Custom Code - Manage alter dbconfig.xml file to point to
 * database user login information.
 */
public class RPSDBConfig extends CustomCodeAction {

	public static final String VARIABLE_DESTDIR = "$DESTINATION_DIRECTORY$";

	public static final String VARIABLE_STATUS = "VAR_RPSDB_STATUS";
	public static final String VARIABLE_STATUS_DESC = "$VAR_ERROR_DESC$";

	public static final String VARIABLE_DBNAME = "$VAR_RPSDB_DBNAME$";
	public static final String VARIABLE_DBPASS = "$VAR_RPSDB_DBPASS$";
	public static final String VARIABLE_DBUSER = "$VAR_RPSDB_DBUSER$";
	public static final String VARIABLE_DBMACHINE = "$VAR_RPSDB_MACH$";
	public static final String VARIABLE_DBTYPE = "$VAR_RPSDB_TYPE$";
	public static final String VARIABLE_DBPORT = "$VAR_RPSDB_PORT$";
	public static final String VARIABLE_ENCRYPT = "$VAR_RPSDB_ENCRYPT$";

	public static final String MESSAGE_KEY = "RPSDB_MESSAGE";

	private static final String FILENAME = "dbconfig.xml"; // name of context file
	private static final String DEFAULT_FILE = "dbconfig_defaults.xml"; // default values file

	private static final String DBTYPE_SQLSERVER = "SQLServer";
	private static final String DBTYPE_ORACLE = "Oracle";
	private static final String DBTYPE_WINDB2 = "WinDB2";
	private static final String DBTYPE_REMDB2 = "RemoteDB2";
	private static final String DBTYPE_NATDB2 = "NativeDB2";
	

	private String instLocation;
	private String dbName;
	private String dbUser;
	private String dbPass;
	private String dbMachine;
	private String dbType;
	private String dbPort;
	private String dbEncryptionMethod;

	/**
	 * Performs install logic
	 */
	public void install(InstallerProxy ip) {

		ip.setProgressStatusText(ip.getValue(MESSAGE_KEY));

		instLocation = ip.substitute(VARIABLE_DESTDIR);

		// Values may come back wrapped in double quotes; these are stripped before use.
		dbName 			= stripQuotes(ip.substitute(VARIABLE_DBNAME));
		dbUser 			= stripQuotes(ip.substitute(VARIABLE_DBUSER));
		dbPass 			= stripQuotes(ip.substitute(VARIABLE_DBPASS));
		dbMachine 		= stripQuotes(ip.substitute(VARIABLE_DBMACHINE));
		dbType 			= stripQuotes(ip.substitute(VARIABLE_DBTYPE));
		dbPort 			= stripQuotes(ip.substitute(VARIABLE_DBPORT));
		dbEncryptionMethod 	= stripQuotes(ip.substitute(VARIABLE_ENCRYPT));

		new File(instLocation + "/" + FILENAME);

		// Load the default values and write them with the actual values to the config file
		Document doc = loadDocument(instLocation + "/" + DEFAULT_FILE);
		// If loading fails, loadDocument returns null; updateValues catches the resulting
		// exception and returns null, and saveDocument's outcome then decides the status.
		doc = updateValues(doc);

		if (saveDocument(instLocation + "/" + FILENAME,doc)) {
			ip.setVariable(VARIABLE_STATUS,ip.getValue("SUCCESS"));
		} else {
			ip.setVariable(VARIABLE_STATUS,ip.getValue("ERRORS"));
			ip.setVariable(VARIABLE_STATUS_DESC,ip.getValue("RPSDB_ERROR_SAVE"));
		}

	}

	/**
	 * Performs uninstall
	 */
	public void uninstall(UninstallerProxy uip) {
	}

	/**
	 * Returns status message for install
	 */
	public String getInstallStatusMessage() {

		// Returns null, unlike PromoteSRVPGMs, which returns a single space.
		return null;
	}

	/**
	 * Returns status message for uninstall
	 */
	public String getUninstallStatusMessage() {

		return null;
	}

	/**
	 * Updates JDBC driver, remote database URL, user login and
	 * its password in the default configuration database file
	 * 
	 * @return Updated JDom Docuement
	 */
	private Document updateValues(Document doc) {

		String driver = getDriverName();

		try {
			Element root = doc.getRootElement();

			// Update driver
			Element drv = root.getChild("driver");
			// The driver element must exist, or the resulting exception skips every later
			// attribute update.
			drv.setAttribute("javaclass",driver);

			// Update JDBC URL
			String curURL = drv.getAttributeValue("jdbcURL");
			// Properties from the existing URL are kept only when its prefix matches the chosen
			// database type; otherwise the URL is rebuilt with no extra properties.
			String url = buildJDBCURL(curURL);
			drv.setAttribute("jdbcURL",url);

			// Update user
			drv.setAttribute("user",dbUser.trim());

			// Encrypt password to disk
			drv.setAttribute("password",SwordFish.encrypt(dbPass.trim()));

		} catch (Exception e) {
			e.printStackTrace(System.out);
			return null;
		}

		return doc;
	}

	/**
	 * Loads the XML document at the given path, or returns null on failure
	 */
	private Document loadDocument(String path) {
		try {
			SAXBuilder builder = new SAXBuilder();
			// do not resolve external entities or DTDs
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			return builder.build(new File(path));
		} catch (JDOMException jdome) {
			System.out.println("Caught JDOMException in DBConfigXML.loadDocument()");
			jdome.printStackTrace(System.out);
			return null;
		} catch (IOException ioe) {
			System.out.println("Caught IOException in DBConfigXML.loadDocument()");
			ioe.printStackTrace(System.out);
			return null;
		}
	}

	/**
	 * Writes the document to the given path, returns 'true' on success
	 */
	private boolean saveDocument(String filepath, Document doc) {
		try {
			if (doc == null)
				return false;
			FileOutputStream fios = new FileOutputStream(filepath);
			XMLOutputter out = new XMLOutputter();
			out.output(doc, fios);
			fios.flush();
			fios.close();
			return true;
		} catch (FileNotFoundException e) {
			System.out.println("ERROR: File not found: " + filepath);
			e.printStackTrace(System.out);
			return false;
		} catch (IOException ioe) {
			System.out.println("ERROR: IOException caught in DBConfigXML.saveDocument");
			ioe.printStackTrace(System.out);
			return false;
		}
	}

 	/**
	 * Builds the JDBC URL for the config file
	 */
	private String buildJDBCURL(String url) {

		String resolvedType = dbType.trim();
		String resolvedName = dbName.trim();
		String resolvedMachine = dbMachine.trim();
		String resolvedPort = dbPort.trim();
		String resolvedEncryptionMethod = dbEncryptionMethod.trim();
		ArrayList list = getURLAttributes(url);
		ListIterator iter = list.listIterator();

		String retURL = "";

		if (resolvedType.equalsIgnoreCase(DBTYPE_SQLSERVER)) {
			retURL = "spss:jdbc:spssoem:sqlserver://" + resolvedMachine + ":" + resolvedPort + ";SelectMethod=cursor;DatabaseName=" + resolvedName;
			// DatabaseName and SelectMethod are rebuilt from installer values, so old copies are
			// dropped to avoid duplicates.
			if (url.startsWith("spss:jdbc:spssoem:sqlserver")) {
				while (iter.hasNext()) {
					String thisProp = (String)iter.next();

					if (!thisProp.startsWith("DatabaseName=") && !thisProp.startsWith("SelectMethod=")) {
						retURL += ";" + thisProp;
					}
				}
			}
		}
		if (resolvedType.equalsIgnoreCase(DBTYPE_ORACLE)) {
			retURL = "spss:jdbc:spssoem:oracle://" + resolvedMachine + ":" + resolvedPort + ";SID=" + resolvedName;
			if (url.startsWith("spss:jdbc:spssoem:oracle")) {
				while (iter.hasNext()) {
					String thisProp = (String)iter.next();
					if (!thisProp.startsWith("SID=")) {
						retURL += ";" + thisProp;
					}

				}
			}
		}
		if (resolvedType.equalsIgnoreCase(DBTYPE_WINDB2)) {
			retURL = "spss:jdbc:spssoem:db2://" + resolvedMachine + ":" + resolvedPort + ";DatabaseName=" + resolvedName;
			// DatabaseName is rebuilt from installer values, so an old copy is dropped.
			if (url.startsWith("spss:jdbc:spssoem:db2")) {
				while (iter.hasNext()) {
					String thisProp = (String)iter.next();
					if (!thisProp.startsWith("DatabaseName=")) {
						retURL += ";" + thisProp;
					}
				}
			}
		}
		if (resolvedType.equalsIgnoreCase(DBTYPE_REMDB2) || resolvedType.equalsIgnoreCase(DBTYPE_NATDB2)) {
			// AS/400 URLs carry no port; the database name becomes the libraries list.
			retURL = "jdbc:as400://" + resolvedMachine + ";libraries=" + resolvedName;
			if (url.startsWith("jdbc:as400")) {
				while (iter.hasNext()) {
					String thisProp = (String)iter.next();
					if (!thisProp.startsWith("date format =") && !thisProp.startsWith("libraries=")) {
						retURL += ";" + thisProp;
					}
				}
			}
		}

		// Appended after any carried-over properties, so an old EncryptionMethod property would
		// remain as well.
		if (willEncrytionEnabled(resolvedEncryptionMethod)) {
			retURL += ";" + "EncryptionMethod=" + "SSL";
		}

		return retURL;
	}

	/**
	 * Returns 'true' if encryption is requested
	 * @param resp Function called and returned '1'
	 * @return 'true' if encryption is required
	 */
	private boolean willEncrytionEnabled(String resp) {
		// Accepts 1 with or without surrounding quotes, because this value is also passed through
		// stripQuotes.
		return (resp.equals("1") || resp.equals("\"1\""));
	}

	/**
	 * getURLAttributes(String) - Extract the properties from the JDBC URL String and return
	 * them as an array list. Used in building new URL strings.
	 * @param url - JDBC URL for the existing database configuration
	 * @return an ArrayList containing the properties as strings. If there are
	 * no properties, an empty list is returned.
	 */
	private ArrayList getURLAttributes(String url) {

		ArrayList lst = new ArrayList();
		int firstSemiColon = url.indexOf(';');

		if (firstSemiColon < 0)
			return lst;

		String atts = url.substring(firstSemiColon);
		String[] props = atts.split(";");

		for (int i = 0; i < props.length; i++) {
			// Skips the empty first token from the leading semicolon and any empty segments.
			if (!props[i].trim().equalsIgnoreCase(""))
				lst.add(props[i]);
		}

		return lst;
	}

	/**
	 * Fetches database driver class based on user choice
	 * 
	 * @return Database class name
	 */
	private String getDriverName() {

		String resolvedType = dbType.trim();

		// return driver based on user choice
		if (resolvedType.equalsIgnoreCase(DBTYPE_SQLSERVER)) {
			return "com.qualara.datadirect.jdbc.SPSSDriver";
		} else if (resolvedType.equalsIgnoreCase(DBTYPE_ORACLE)) {
			return "com.qualara.datadirect.jdbc.SPSSDriver";
		} else if (resolvedType.equalsIgnoreCase(DBTYPE_WINDB2)) {
			return "com.qualara.datadirect.jdbc.SPSSDriver";
		} else if (resolvedType.equalsIgnoreCase(DBTYPE_REMDB2) || resolvedType.equalsIgnoreCase(DBTYPE_NATDB2)) {
			return "com.ibm.as400.access.AS400JDBCDriver";
		}

		// An unknown type gives an empty driver class and an empty URL.
		return "";
	}

	// strip quotes from around the strings
	private String stripQuotes(String in) {
		// Needs a matching quote at both ends; a single `"` is length 1, so it matches both ends
		// and becomes empty.
		if (in == null || in.length() == 0)
			return in;
		else if (in.charAt(0) == '"' && in.charAt(in.length()-1) == '"') {
			return in.substring(1,in.length()-1);
		}
		else
			return in;
	}

	private void log(String message){
		JOptionPane.showMessageDialog(null, "RPSServiceXML INFO: " + message);
		System.out.println("INFO: RPSServiceXML INFO: " + message);
	}

	private void error(String message){
		JOptionPane.showMessageDialog(null, "RPSServiceXML ERROR: " + message);
		System.out.println("ERROR: RPSServiceXML ERROR: " + message);
	}

}
