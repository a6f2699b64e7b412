package com.qualara.rdm.connection.util.dao;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;

/**
 * Helper methods for common SQL updates.
 */
public class UpdateHelpers {
    /**
     * execute an update with the specified sql and the given values
     * @param conn the database connection
     * @param sql the SQL command template. e.g., INSERT INTO my_table VALUES({0},'{1}',NULL)
     * @param values array of replacement values  e.g., new String[]{"12345","hello"}
     * @throws SQLException
     */
    public static void doUpdate(Connection conn, String sql, String[] values) throws SQLException {
        doUpdate(conn, sql, values, null);
    }
    /**
     * execute an update with the specified sql and the given values
     * @param conn the database connection
     * @param sql the SQL command template. e.g., INSERT INTO my_table VALUES({0},'{1}',NULL)
     * @param values array of replacement values  e.g., new String[]{"12345","hello"}
     * @param valueCallback a callback for the sql used
     * @throws SQLException
     */
    public static void doUpdate(Connection conn, String sql, String[] values, 
    		                    IValueCallback valueCallback) throws SQLException {
        Statement st = null;
        String finalSQL = null;
        try {	        
	        st = conn.createStatement();
	        finalSQL = java.text.MessageFormat.format(sql, values);
			if (valueCallback != null) {
				valueCallback.setValue(finalSQL);
			}
	        st.executeUpdate(finalSQL);	        
		} finally {			
			try {				
				if(st != null)	st.close();
			} catch (SQLException eSQL) {
				eSQL.printStackTrace();
			}
		}
    }
}
