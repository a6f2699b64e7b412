package com.qualara.rdm.connection.util.dao;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.PreparedStatement;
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
        PreparedStatement st = null;
        String finalSQL = null;
        try {	        
	        // each placeholder, quoted ('{1}') or bare ({0}), becomes a parameter bound to its value
	        java.util.regex.Matcher placeholder = java.util.regex.Pattern.compile("('?)\\{(\\d+)\\}\\1").matcher(sql);
	        finalSQL = placeholder.replaceAll("?");
	        st = conn.prepareStatement(finalSQL);
	        placeholder.reset();
	        for (int i = 1; placeholder.find(); i++) {
	        	st.setObject(i, values[Integer.parseInt(placeholder.group(2))], java.sql.Types.OTHER);
	        }
			if (valueCallback != null) {
				valueCallback.setValue(finalSQL);
			}
	        st.executeUpdate();	        
		} finally {			
			try {				
				if(st != null)	st.close();
			} catch (SQLException eSQL) {
				eSQL.printStackTrace();
			}
		}
    }
}
