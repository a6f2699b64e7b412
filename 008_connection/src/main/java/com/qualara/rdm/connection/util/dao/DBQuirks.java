/*
 * Holds per-database SQL differences, chosen once from the product name reported by a connection's
 * metadata. These are the unicode escape prefix for literals, the timestamp literal pattern, the
 * concatenation pattern, whether BLOB bytes can be read, and the SQL state codes that mean a
 * duplicate row, table or index. DAOUtil builds one instance and reads it through the getters and
 * the isDuplicate checks.
 */
package com.qualara.rdm.connection.util.dao;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.Arrays;

public class DBQuirks {
    private static final String UNICODE_ESCAPE = "";
    private String m_unicodeEscape = UNICODE_ESCAPE;
    private boolean m_canGetBytesFromBlob = true;

    private static String DEFAULT_TIME_STAMP_PATTERN = "";
    /**
     * Despite its s_ prefix this is a per-instance field, set by the constructor's matching
     * branch.
     */
    private String s_timeStampPattern = DEFAULT_TIME_STAMP_PATTERN;

    /**
     * SQL state codes compared exactly, via equals, by the isDuplicate methods; a branch may list
     * several codes for one kind.
     */
    private String[] m_SQLCodeDuplicate = {""};
    private String[] m_SQLCodeDuplicateTable = {""};
    private String[] m_SQLCodeDuplicateIndex = {""};

    private String m_concatFormat = "";

    public String getTimeStampLiteralPattern() {
        return s_timeStampPattern;
    }

    
    public  DBQuirks (Connection connection) 
    {
        // Keeps its initial value when the metadata call throws. The branches below are tested
        // against it in order, and only the first match applies. Fields that branch leaves unset
        // keep their initial values.
        String productName ="";
        try {
            DatabaseMetaData dbmd = connection.getMetaData();
            productName = dbmd.getDatabaseProductName();
        } catch (SQLException eSQL) {
            eSQL.printStackTrace();
        }

        // pick the quirks for the database product behind the connection
        if (productName.startsWith("")) {
            m_canGetBytesFromBlob = false;
            s_timeStampPattern = "";
            m_SQLCodeDuplicate = new String[]{""};
            m_SQLCodeDuplicateTable = new String[]{""};
            m_SQLCodeDuplicateIndex = new String[]{"", ""};
        } else if ((productName.indexOf("") != -1)) {
            m_canGetBytesFromBlob = false;
            s_timeStampPattern = "";
            m_SQLCodeDuplicate = new String[]{""};
            m_SQLCodeDuplicateTable = new String[]{""};
            m_SQLCodeDuplicateIndex = new String[]{""};
        } else if (productName.startsWith("")) {
            m_SQLCodeDuplicate = new String[]{""};
            m_SQLCodeDuplicateTable =  new String[]{""};
            m_SQLCodeDuplicateIndex = new String[]{""};
            
        } else if (productName.equalsIgnoreCase("")) {
            m_SQLCodeDuplicateTable =  new String[]{"", ""};
            m_unicodeEscape = UNICODE_ESCAPE;
            
            m_concatFormat = "";
            
        } else if (!productName.startsWith("") && productName.toLowerCase().contains("")) {
            m_concatFormat = "";
        }
    }

    /**
     * Whether the bytes of a BLOB can be read directly.
     */
    public final boolean canGetBytesFromBLOB() {
        return m_canGetBytesFromBlob;
    }

    /**
     * Get the escape char for unicode
     */
    public final String unicodeEscapeChar() {
        return m_unicodeEscape;
    }

    public boolean isDuplicateRow(String sqlState){
        // A null state always counts as a duplicate; otherwise the state must equal one of the
        // configured codes exactly, case included.
        return sqlState == null || Arrays.asList(this.m_SQLCodeDuplicate).contains(sqlState);
    }
    public boolean isDuplicateTable(String sqlState){
        return sqlState == null || Arrays.asList(this.m_SQLCodeDuplicateTable).contains(sqlState);
    }	
    public boolean isDuplicateIndex(String sqlState){
        return sqlState == null || Arrays.asList(this.m_SQLCodeDuplicateIndex).contains(sqlState);
    }
	
    public String getConcatFormat() {
        return this.m_concatFormat;
    }
}
