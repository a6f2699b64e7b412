/*
 * Dumps the stored configuration values from the database into an XML file. Rows are read in key
 * and position order and grouped per key into ConfigItem objects. These are then copied into
 * Castor-bound Configuration and Item objects and marshalled as a UTF-8 document. The statement
 * and connection are closed before the output file is opened.
 */
package com.qualara.configsys.internal.providers.file;

import com.qualara.configsys.internal.ConfigItem;
import com.qualara.configsys.internal.xml.file.Configuration;
import com.qualara.configsys.internal.xml.file.Item;
import com.qualara.rdm.connection.ConnectionFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.ValidationException;

public class FileDBTransfer {

	/**
	 * Backup database configuration values to file.
	 * 
	 * @param i_file File to override/create
	 * @throws IOException
	 * @throws MarshalException
	 * @throws ValidationException
	 * @throws SQLException
	 */
	public void dbToFile( File i_file ) 
		throws IOException, MarshalException, ValidationException, SQLException {
		// Key to ConfigItem; as a HashMap, the order of items in the written file follows hash
		// order rather than query order, while values within one key keep the query order.
		Map items = new HashMap();
		Connection connection = null;
		Statement statement = null;
		try {
			connection = ConnectionFactory.getConnection();
			statement = connection.createStatement();
			
			ResultSet rs = statement
			.executeQuery( "SELECT CONFIGKEY, VALUE, POS FROM SPSSCONFIG_VALUES ORDER BY CONFIGKEY, POS");
			// Rows arrive sorted by key, then POS, so a key with rows at positions 2 and 1 adds
			// the position-1 value first.
			while (rs.next()) {
				String key = rs.getString(1);
				String value = rs.getString(2);
				ConfigItem item = (ConfigItem)items.get(key);
				if (item == null) {
					item = new ConfigItem(key);
					items.put(item.getKey(), item);
				}
				item.add(value);
			}
		} finally {
			// Closing the statement also closes its result set; close errors are printed, not
			// thrown, so they cannot replace an exception from the query.
			try {
				if (statement != null)
					statement.close();
				if (connection != null)
					connection.close();
			} catch (SQLException eSQL) {
				eSQL.printStackTrace();
			}
		}

		Configuration configuration = new Configuration();
		for (Iterator it = items.values().iterator(); it.hasNext();) {
			ConfigItem configItem = (ConfigItem) it.next();
			configItem.done();
			Item item = new Item();
			item.setConfigkey(configItem.getKey());
			String[] values = configItem.getValue();
			for (int i = 0; i < values.length; i++) {
				String value = configItem.getValue()[i];
				item.addValue(value);
			}
			configuration.addItem(item);
		}
		// Opening the stream this way truncates any existing file at that path.
		FileOutputStream fos = new FileOutputStream(i_file);
		OutputStreamWriter osw = new OutputStreamWriter ( fos,"UTF-8");
		Marshaller marshaller = new Marshaller(osw);
		marshaller.setEncoding("UTF-8");
		// Writes a full document with an XML declaration; the root element name and the schema
		// location are set explicitly instead of being derived from the Configuration class.
		marshaller.setMarshalAsDocument(true);
		marshaller.setRootElement( "SWDFConfiguration" );
 		marshaller.setSchemaLocation( "setupinfo.xsd" );
		marshaller.marshal(configuration);
		fos.close();
	}
}
