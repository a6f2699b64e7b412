package com.qualara.language.services;

import com.qualara.language.management.LanguageManagement;

import java.sql.SQLException;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Web service for manipulating localizable strings in SPSSL10N_DATA.
 */
public class ClientService {

    /**
     * @param textkey the textkey of the string
     * @param language the language of the string
     * @param value the value of the string
     * @throws SQLException if the string could not be stored
     */
    public static void setString(String textkey, String language, String value) throws SQLException {
        ClientServiceDAO dao = new ClientServiceDAO();
        try {
            dao.setString(textkey, language, value);
            // Cached texts are invalidated only after the database write succeeds; a failed write
            // skips the broadcast.
            LanguageManagement.broadcastLocalInvalidation("localToLocal");
        } catch (SQLException e) {
            // Failures are logged and passed on, so callers know the string was not stored.
            fLogger.error(e);
            throw e;
        }
    }

    /**
     * delete all strings with the given key.
     * 
     * @param textKey the textkey for the strings.
     * @throws SQLException if the strings could not be deleted
     */
    public static void deleteForKey(String textKey) throws SQLException {
        ClientServiceDAO dao = new ClientServiceDAO();
        try {
            dao.deleteForKey(textKey);
            // Same rule as setString: invalidate only after a successful delete.
            LanguageManagement.broadcastLocalInvalidation("localToLocal");
        } catch (SQLException e) {
            fLogger.error(e);
            throw e;
        }
    }

    /**
     * Get LocalTextDetails for a given key.
     * 
     * @param textKey
     *            the key for which to retrieve LocalTextDetails
     * 
     * @return LocalTextDetails for textKey
     */
    public static LocalTextDetails getStrings(String textKey) {
        // Stays null when the lookup throws, so callers must handle a null result as well as an
        // empty list.
        LocalTextDetails localTextDetails = null;
        ClientServiceDAO dao = new ClientServiceDAO();
        try {
            localTextDetails = dao.getStrings(textKey);
        } catch (SQLException e) {
            fLogger.error(e);
        }
        return localTextDetails;
    }

    /**
     * Helper method to convert a locale to the part of the locale that
     * identifies the language.
     * 
     * <p>The problem is that a String can be compared with a String and
     * returns the expected result and likewise for a Locale. However, a 
     * Locale and a String do not match.</p>
     * 
     * @param locale the locale to convert to the language
     * @return the language part of the given locale
     */
    public static String localeToLanguage(Locale locale) {
        // Only the language code is kept; country and variant are dropped, so "en_US" and "en_GB"
        // both give "en".
        return locale.getLanguage();
    }

    /**
     * Convenience object for reading values from SPSSL10N_DATA.
     */
    public static class LocalTextDetails {
        /**
         * Create a LocalTextDetails object for a given key.
         * 
         * @param textKey    the key of the strings to return
         * @param values     the List of localized String objects with key
         */
        public LocalTextDetails(String textKey, List values) {
            fTextKey = textKey;
            // The list is stored as given, not copied; the DAO fills it with LocalString objects.
            fValues = values;
        }

        /**
         * Get the key of the texts.
         * 
         * @return the key
         */
        public String getTextKey() {
            return fTextKey;
        }

        /**
         * Get the texts.
         * 
         * @return List of localized String objects
         */
        public List getValues() {
            return fValues;
        }

        private String fTextKey;
        private List fValues;

        /**
         * Convenience object for reading localized strings from SPSSL10N_DATA
         */
        public static class LocalString {
            /**
             * Create an object holding a single localized string.
             * 
             * @param language the language of the string
             * @param value the string
             */
            public LocalString(String language, String value) {
                fLanguage = language;
                fValue = value;
            }

            /**
             * Get the language of the string.
             * 
             * @return the language
             */
            public String getLanguage() {
                return fLanguage;
            }

            /**
             * Get the value of the string.
             * 
             * @return the value 
             */
            public String getValue() {
                return fValue;
            }

            private String fLanguage;
            private String fValue;
        }
    }

    private static Logger fLogger = Logger.getLogger(ClientService.class);
}
