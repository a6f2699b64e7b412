package com.qualara.security.provider.internal;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * Holds one authentication provider's configuration file: its name, whether it is enabled, and its
 * text. Equality and hashing use only the file name.
 */
public class AuthConfigInfo {
    /**
     * Instance variable storing the file name of the authentication provider.
     */
    private String i_fileName;

    /**
     * Instance variable storing the enabled flag of the authentication
     * provider.
     */
    private boolean i_enabled;

    /**
     * Instance variable storing the configuration file content of the
     * authentication provider.
     */
    private String i_content;

    /**
     * Returns the file name of the authentication provider.
     * 
     * @return Returns the file name of the authentication provider.
     */
    public String getFileName() {
        return i_fileName;
    }

    /**
     * Sets the file name of the authentication provider.
     * 
     * @param inFileName
     *            The file name of the authentication provider.
     */
    public void setFileName(String inFileName) {
        i_fileName = inFileName;
    }

    /**
     * The enabled flag of the authentication provider.
     * 
     * @return Returns the enabled flag of the authentication provider.
     */
    public boolean isEnabled() {
        return i_enabled;
    }

    /**
     * Sets the enabled flag of the authentication provider.
     * 
     * @param inEnabled
     *            The enabled flag of the authentication provider.
     */
    public void setEnabled(boolean inEnabled) {
        i_enabled = inEnabled;
    }

    /**
     * Returns the configuration file content of the authentication provider.
     * 
     * @return Returns the configuration file content of the authentication
     *         provider.
     */
    public String getContent() {
        return i_content;
    }

    /**
     * The configuration file content of the authentication provider.
     * 
     * @param inContent
     *            The configuration file content of the authentication
     *            provider.
     */
    public void setContent(String inContent) {
        i_content = inContent;
    }

    /**
     * Returns an input stream allowing access the configuration file content of
     * the authentication provider.
     * 
     * @return An input stream allowing access the configuration file content of
     *         the authentication provider.
     */
    public InputStream getContentInputStream() {
        // A null content yields a null stream, not an empty one.
        if (i_content != null)
            try {
                // UTF-8 is the encoding the factories and the JDBC layer use to read and store
                // content, so the round trip keeps the same bytes.
                return new ByteArrayInputStream(i_content.getBytes("UTF-8")); //$NON-NLS-1$
            } catch (UnsupportedEncodingException e) {
                // Should never occur
                e.printStackTrace();
            }
        // Also reached when the encoding is unsupported, so callers must handle null either way.
        return null;
    }

    @Override
    public boolean equals(Object inObj) {
        // The cast runs before the null check, so passing an object of another type throws
        // ClassCastException rather than returning false.
        AuthConfigInfo authConfig = (AuthConfigInfo) inObj;
        if (authConfig == null)
            return false;
        // Two configs are equal when their file names match, whatever their enabled flag or
        // content; two null names also count as equal.
        if (i_fileName != null)
            return i_fileName.equals(authConfig.i_fileName);
        else
            return authConfig.i_fileName == null;
    }

    @Override
    public int hashCode() {
        // With a null name this falls back to identity hashing, so two equal configs with null
        // names can hash differently.
        if (i_fileName != null)
            return i_fileName.hashCode();
        else
            return super.hashCode();
    }

    @Override
    public String toString() {
        return i_fileName + " - " + i_enabled; //$NON-NLS-1$
    }
}
