/*
 * Builds SQL text fragments (escaped string literals, timestamp literals, concatenations) and
 * classifies SQL state codes, all according to one DBQuirks held in a static field. Each public
 * helper reaches that object through getDbQuirks. On first use, getDbQuirks builds it from a
 * connection taken from ConnectionFactory and closes that connection straight afterwards.
 * newDatabase replaces it for a given connection.
 */
package com.qualara.rdm.connection.util.dao;

import com.qualara.rdm.connection.ConnectionFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.CharacterIterator;
import java.text.MessageFormat;
import java.text.StringCharacterIterator;
import java.util.Date;

public  class DAOUtil {
    /**
     * Prepare a String so that it can be used safely as an SQL value.
     * <ul>
     * <li>Replace "'" with "''"</li>
     * </ul>
     */
    public static String prepareStringForSQL(String src) {
        // A null input is returned as null rather than as an empty string.
        if (src == null) {
            return src;
        }
        StringBuilder buff = new StringBuilder();

        CharacterIterator iter = new StringCharacterIterator(src);
        for (char ch = iter.first(); ch != CharacterIterator.DONE; ch = iter
                .next()) {
            // Each single quote is written twice, so O'Brien becomes O''Brien; all other
            // characters pass through unchanged.
            if (ch == '\'') {
                buff.append(ch);
            }
            buff.append(ch);
        }
        return buff.toString();
    }

    public static String toLiteral(String in) {
        StringBuilder result = new StringBuilder();
        result.append(" ");
        // The literal starts with a space and the database-specific prefix, so for it's the result
        // is a space, the prefix, then 'it''s'; a null input yields an empty quoted literal.
        result.append(getDbQuirks().unicodeEscapeChar());
        result.append('\'');
        
        if (in != null) {
            result.append(DAOUtil.prepareStringForSQL(in));
        }
        result.append('\'');
        return result.toString();
    }

    public static String contat(String s1,String s2){
        String concatFormat = getDbQuirks().getConcatFormat();
        // s1 and s2 are substituted as arguments 0 and 1 of the database's concatenation pattern.
        return java.text.MessageFormat.format(concatFormat, s1,s2);
    }

    private static void ensureDBQuirks() {
        // The setup runs only while no quirks exist; if getting the connection throws, the trace
        // is printed, the field stays null and the next call tries again.
        if (s_dbQuirks == null) {
            Connection connection = null;
            try{
                connection = ConnectionFactory.getConnection();
                newDatabase(connection);
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                if (connection != null){
                    try{
                        connection.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }           
        }
    }

    public static String toLiteral(Date in) {
        String timestampPattern = getDbQuirks().getTimeStampLiteralPattern();
        Timestamp timestamp = toSqlTime(in);
        // Timestamp.toString yields yyyy-mm-dd hh:mm:ss.fffffffff text, which is inserted as
        // argument 0 of the database's timestamp pattern.
        Object[] args = {timestamp.toString()};
        return java.text.MessageFormat.format(timestampPattern,args);
    }

    public static Timestamp toSqlTime(Date in) {
        if (in == null) {
            return null;
        }
        return new Timestamp(in.getTime());
    }

    public static void newDatabase(Connection connection) {
        s_dbQuirks = new DBQuirks(connection);
    }

    public static String getUnicodeEscapeChar() {
        return getDbQuirks().unicodeEscapeChar();
    }

    public static boolean isDuplicateSQLCode(String sqlCode){
        // Checks against the same row-duplicate codes as isDuplicateRow.
        return getDbQuirks().isDuplicateRow(sqlCode);
    }

    public static boolean isDuplicateRow(String sqlState){
        return getDbQuirks().isDuplicateRow(sqlState);
    }
    public static boolean isDuplicateTable(String sqlState){
        return getDbQuirks().isDuplicateTable(sqlState);
    }
    public static boolean isDuplicateIndex(String sqlState){
        return getDbQuirks().isDuplicateIndex(sqlState);
    }
    
    private static DBQuirks s_dbQuirks = null;
    
    public static DBQuirks getDbQuirks() {
        ensureDBQuirks();
        return s_dbQuirks;
    }
}
