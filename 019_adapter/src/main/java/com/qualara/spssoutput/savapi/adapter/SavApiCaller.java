package com.qualara.spssoutput.savapi.adapter;

import com.qualara.pev.schema.CategoryType;
import com.qualara.pev.schema.CustomAttributesType;
import com.qualara.pev.schema.VariableMetaType;

import java.net.URI;
import java.net.URISyntaxException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * The main class acts as the gateway to SavApi, it's methods perform the calls
 * to SavApi, converts from what ever structure SavApi returns to whatever data
 * structure is needed
 * <p>
 * This is the upper-level DAO class, It holds the actual JDBC calls, however it
 * leaves the SQL up to other (lower-level) DAO classes
 * 
 */
public class SavApiCaller {

	protected final static int MAX_CATEGORIES_TO_PULL = 100;

	// Constants for SavApi
	private static final String ALTERNATE_SERVERS_INDICATOR = "AlternateServers";
	private static final String SERVER_DATASOURCE_INDICATOR = "ServerDataSource";
	private static final String CONNECTION_RETRY_COUNT_INDICATOR = "ConnectionRetryCount";
	private static final String CONNECTION_RETRY_DELAY_INDICATOR = "ConnectionRetryDelay";
	private static final String CONNECTION_LOAD_BALANCING_INDICATOR = "LoadBalancing";

	private static Logger cv_logger = Logger.getLogger(SavApiCaller.class);

	private Connection i_Connection = null;

	/**
	 * Holds the names from OA_TABLES, filled once in connect; doesTableExist checks exact names,
	 * so the lookup is case-sensitive.
	 */
	private final HashMap<String, String> i_validTables = new HashMap<String, String>();

	/**
	 * Builds a JDBC url segement for alternate servers
	 * 
	 * @param jdbcAdditionalServers - a semi-colon delimited string - of host:port pairs;
	 *                          example: 203.0.113.1:11111;203.0.113.2:22222;203.0.113.3:33333
	 * @param database          - server data source for each alternate server
	 * @return - a substring cognizable as part of the JDBC url
	 */
	private String getAlternateServersSpecifier(String jdbcAdditionalServers, String database) {
		String[] hostPorts = null;

		// Null or empty input adds nothing to the URL.
		if (jdbcAdditionalServers == null || jdbcAdditionalServers.length() == 0) {
			return "";
		}

		// A trailing semicolon yields no extra empty entry, since split drops trailing empty
		// strings; an empty entry in the middle is kept as is.
		hostPorts = jdbcAdditionalServers.split(";");

		if (hostPorts == null || hostPorts.length == 0) {
			return "";
		}

		String alternateServersSpec = ALTERNATE_SERVERS_INDICATOR + "=(";

		for (int i = 0; i < hostPorts.length; i++) {
			if (i > 0) {
				alternateServersSpec += ",";
			}
			// Each host:port gets the same data source; for example "h1:1;h2:2" with SAVDB becomes
			// AlternateServers=(h1:1;ServerDataSource=SAVDB,h2:2;ServerDataSource=SAVDB);
			alternateServersSpec += hostPorts[i] + ";" + SERVER_DATASOURCE_INDICATOR + "=" + database;
		}

		alternateServersSpec += ");";

		return alternateServersSpec;
	}

	/**
	 * Builds a keyvalue sub-string only if the number given is valid (not null and
	 * is an integer)
	 * 
	 * @param attributeName
	 * @param number
	 * @return KeyValuePair or an empty string if the number is not a valid integer
	 */
	private String getNumberKeyValue(String attributeName, String number) {
		String keyValuePair = "";

		// A value that is not an integer is dropped silently, so the driver's default applies, for
		// example "5x" adds nothing.
		if (number != null && number.length() > 0 && isInteger(number))
			keyValuePair += attributeName + "=" + number + ";";

		return keyValuePair;
	}

	/**
	 * tells whether a string represents an integer of not (uses default java
	 * Integer parsing)
	 * 
	 * @param value
	 * @return boolean (true if it can be parsed into an integer, false otherwise)
	 */
	private boolean isInteger(String value) {
		try {
			// Accepts any int, including negative values and a leading plus sign.
			Integer.parseInt(value);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Connect over JDBC to the data source of the given file
	 * 
	 * @throws Exception
	 */
	public void connect(

			// JDBC connection vars
			String jdbcHost, String jdbcPort, boolean jdbcSecure, boolean jdbcLoadBalance,
			String jdbcAdditionalServers, String jdbcRetryCount, String jdbcRetryDelay,

			// Repository vars
			String pesHost, String pesPort, boolean pesSecure, String pesUserid, String pesPassword, String pesProvider,

			// Specifices the file to open
			String uri) throws Exception {

		// Valid values:
		// "spsscr:///path?id=......#m.514347" for a Versioned file
		// "spsscr:///path?id=......#l.514347" for a Versioned file
		// "spsscr:///path?id=......" for a node
		// Anything else - assume a regular local file
		boolean isPESFile = uri.startsWith("spsscr");

		// A repository file goes through RepositoryDB; any other uri goes through SAVDB.
		String database = isPESFile ? "RepositoryDB" : "SAVDB";

		String encryptedFlag = jdbcSecure ? "1" : "0";

		String repositorySecureFlag = pesSecure ? "1" : "0";

		// One leading slash is removed, so both the CONNECT_STRING path and the parsed spsscr URI
		// start without it.
		if (uri.startsWith("/")) {
			uri = uri.substring(1);
		}

		String dataFile = uri;

		// This is "the part of the file url after the ? and before the #"
		String dataFileId = null;

		// This is "the part of the file url after the #"
		String dataFileVersion = null;

		// This can be a PES file or a regular file, If it is a PES file
		// (the uri starts with "spsscr"), then these Id and Version will
		// get figured out, Its assumed that all other PES parms will come via the
		// args.
		if (isPESFile) {
			dataFileId = extractID(uri);
			dataFileVersion = extractVersion(uri);
		}

		// Construct the url
		String url = "jdbc:spssstatistics://" + jdbcHost + ":" + jdbcPort + ";";

		// Select the server data source
		url += SERVER_DATASOURCE_INDICATOR + "=" + database + ";";

		// Encryption switch for the JDBC connection
		url += "Encrypted=" + encryptedFlag + ";";

		url += getAlternateServersSpecifier(jdbcAdditionalServers, database);
		url += getNumberKeyValue(CONNECTION_RETRY_COUNT_INDICATOR, jdbcRetryCount);
		url += getNumberKeyValue(CONNECTION_RETRY_DELAY_INDICATOR, jdbcRetryDelay);

		url += "CustomProperties=(";

		// The repository id replaces CONNECT_STRING; if a repository uri has no id= part, the file
		// path is sent as CONNECT_STRING.
		if (dataFileId != null) {
			url += "REPOSITORY_ID=" + dataFileId + ";";

			if (dataFileVersion != null) {
				url += "REPOSITORY_VERSION=" + dataFileVersion + ";";
			}
		} else {
			url += "CONNECT_STRING=" + dataFile + ";";
		}

		// By default, make missing values null rather than "0"
		url += "UserMissingIsNull=1;";

		// Add PES parms
		if (isPESFile) {
			url += "RepositoryHost=" + pesHost + ";";
			url += "RepositoryPort=" + pesPort + ";";
			url += "RepositorySecure=" + repositorySecureFlag + ";";
			url += "RepositoryProvider=" + pesProvider + ";";
		}

		url += ")";

		// The load balancing flag goes after the closing parenthesis, outside CustomProperties.
		if (jdbcLoadBalance) {
			url += ";" + CONNECTION_LOAD_BALANCING_INDICATOR + "=True";
		}

		// Load the driver and connect over JDBC
		Class.forName("com.qualara.statistics.datafile.jdbc.openaccess.OpenAccessDriver");

		try {
			// The repository user id and password are sent for every connection, including local
			// files.
			i_Connection = DriverManager.getConnection(url, pesUserid, pesPassword);
		} catch (SQLException e) {
			// The full URL and user id are logged; the password is not in the URL.
			String message = e.getMessage() + "url=" + url + ", UserId=" + pesUserid;
			cv_logger.error(message, e);
			throw e;
		}

		// Print some primary information about the connection
		if (cv_logger.isDebugEnabled()) {
			DatabaseMetaData dma = i_Connection.getMetaData();
			cv_logger.debug("\nConnected to " + dma.getURL());
			cv_logger.debug("Driver       " + dma.getDriverName());
			cv_logger.debug("Version      " + dma.getDriverVersion());
			cv_logger.debug("");
		}

		// Must run after the connection opens and before any DAO call, or every doesTableExist
		// check returns false.
		populateTableMap();
	}

	/**
	 * Close the JDBC connection
	 * 
	 * @throws SQLException
	 */
	public void disconnect()

			throws SQLException {
		// The connection reference is kept after close, so any later query fails on a closed
		// connection.
		if (i_Connection != null) {
			i_Connection.close();
		}
	}

	/**
	 * Create the map to check the existence of the tables upfront
	 * 
	 */
	private void populateTableMap() throws Exception {
		String query = "Select TABLE_NAME from OA_TABLES";

		this.executeQuery(query, new ProcessResultSet() {
			public void process(ResultSet rs) throws Exception {
				if (rs != null) {
					while (rs.next()) {
						String tableName = rs.getString(1);
						i_validTables.put(tableName, tableName);
					}
				}
			}
		});
	}

	/**
	 * Find out whether a table exists in the defined tables
	 * 
	 * @param tableName
	 * @return
	 * @throws Exception
	 */
	protected boolean doesTableExist(String tableName) throws Exception {

		return i_validTables.containsKey(tableName);
	}

	class HasHolder {
		Boolean has;
	}

	/**
	 * Find out whether a variable has custom attributes or not
	 * 
	 * @param variableName
	 * @return
	 * @throws Exception
	 */
	protected boolean hasCustomAttributes(String variableName) throws Exception {
		// If table does not exist, no custom attributes.
		if (!doesTableExist("VarAttributes")) {
			return false;
		}
		final HasHolder has = new HasHolder();
		executeQueryPrepared("select * from VarAttributes where VarName=?", variableName, new ProcessResultSet() {
			public void process(ResultSet rs) throws Exception {
				has.has = false;
				// Only the first row matters; no match or a null result gives false.
				if ((rs != null) && rs.next()) {
					has.has = true;
				}
			}
		});
		return has.has;
	}

	/**
	 * Get All categories for a specific variable. If the variable names a
	 * multiple response set in the MrSets table, the information reflects the
	 * set level information. This one reads all categories.
	 * 
	 * @param variableName
	 * @return An Array of pev CategorType
	 * @throws Exception
	 */
	public CategoryType[] getAllCategoriesMeta(String variableName) throws Exception {

		CategoryType[] result = null;

		boolean inMrSets = false;

		inMrSets = MrSetsDAO.isInMrSets(this, variableName);

		if (inMrSets) {
			result = MrSetsDAO.getAllCategories(variableName, this);
		} else {
			// Names not found in MrSets are handled as plain variables.
			result = VariableDAO.getAllCategoriesforVariable(variableName, this);
		}
		return result;
	}

	/**
	 * Get Custom Attributes for a specific variable.
	 * 
	 * @param variableName
	 * @return An Array of pev CustomAttributesType
	 * @throws Exception
	 */
	public CustomAttributesType[] getCustomAttributesMeta(String variableName) throws Exception {
		CustomAttributesType[] result = null;

		result = SavDao.getCustomAttributes(variableName, this);

		return result;
	}

	/**
	 * get Metadata for all variables
	 * 
	 * @return
	 * @throws Exception
	 */
	public ArrayList<VariableMetaType> getAllVariablesMeta()

			throws Exception {
		ArrayList<VariableMetaType> results = VariableDAO.getVariableMetadata(this);

		// Set metadata is appended after the regular variables, so sets always follow them in the
		// list.
		ArrayList<VariableMetaType> mrResults = MrSetsDAO.getVariableMetadata(this);

		results.addAll(mrResults);

		return results;
	}

	/**
	 * Executes a query then passes the results to the 'process result set'
	 * interface class
	 * 
	 * @param query
	 * @param process - what to do with the result set
	 * @throws Exception
	 */
	protected void executeQuery(String query, ProcessResultSet process)

			throws Exception {
		Statement stmt = null;
		try {
			stmt = i_Connection.createStatement();

			ResultSet rs = null;

			try {

				rs = stmt.executeQuery(query);

				// Any exception from the processor still closes the result set and the statement
				// through the finally blocks.
				process.process(rs);

			} finally {
				if (rs != null) {
					rs.close();
				}
			}
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
	}

	/**
	 * Executes a prepared statement with a single parameter then passes the results
	 * to the 'process result set' interface class
	 * 
	 * @param query
	 * @param parameter
	 * @param process
	 * @throws Exception
	 */
	protected void executeQueryPrepared(String query, String parameter, ProcessResultSet process)

			throws Exception {
		PreparedStatement stmt = null;
		try {
			stmt = i_Connection.prepareStatement(query);

			// Binds only the first placeholder, so the query must contain exactly one.
			stmt.setString(1, parameter);

			ResultSet rs = null;

			try {

				rs = stmt.executeQuery();

				process.process(rs);

			} finally {
				if (rs != null) {
					rs.close();
				}
			}
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
	}

	/**
	 * Find the repository ID from a file URI string
	 * 
	 * @param uri
	 * @return
	 */
	private String extractID(String uri) {
		String idResult = null;

		String parms = null;

		try {
			URI uriObj = new URI(uri);
			// Raw query keeps percent escapes, so the id is passed to the URL as written; a
			// malformed URI only logs a warning and gives null.
			parms = uriObj.getRawQuery();
		} catch (URISyntaxException e) {
			cv_logger.warn("Unexpected URI error", e);
		}

		if (parms != null) {

			String IDKEY = "id=";

			// Finds the first "id=" anywhere in the query, so a key such as "xid=" before it would
			// also match.
			int idPos = parms.indexOf(IDKEY);

			if (idPos >= 0) {
				// This handles the case for a URL with multiple values,
				// id=...&version=...

				int endPos = parms.indexOf('&', idPos);
				if (endPos < 0) {
					endPos = parms.length();
				}

				idResult = parms.substring(idPos + IDKEY.length(), endPos);

			}

		}
		return idResult;

	}

	/**
	 * Find the repository Version from a file URI string
	 * 
	 * @param uri
	 * @return
	 */
	private String extractVersion(String uri) {

		String versionResult = null;

		try {
			URI uriObj = new URI(uri);
			String parms = uriObj.getRawFragment();

			// Only fragments starting "l." or "m." count as versions; for example "#m.5" gives
			// "m.5", while any other fragment is ignored.
			if ((parms != null) && (parms.startsWith("l.") || parms.startsWith("m."))) {
				versionResult = parms;
			}

		} catch (URISyntaxException e) {
			cv_logger.warn("Unexpected URI error", e);
		}
		return versionResult;
	}
}
