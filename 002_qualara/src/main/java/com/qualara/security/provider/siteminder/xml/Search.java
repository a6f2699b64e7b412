/*
 * Castor-bound bean holding the directory name, the account name and password used for searching,
 * and the query strings for finding users and for finding groups.
 */
package com.qualara.security.provider.siteminder.xml;

/**
 * The directory searched for users and groups and the account that searches it.
 */
public class Search implements java.io.Serializable {
    /**
     * Name of the directory that searches run against.
     */
    private java.lang.String _searchDirectoryName;
    private java.lang.String _searchUserName;
    /**
     * Kept exactly as passed to the setter; nothing in this class encodes or decodes it.
     */
    private java.lang.String _searchPassword;
    /**
     * Query used for user searches. It is independent of the group query that follows.
     */
    private java.lang.String _searchUserQuery;
    /**
     * Query used for group searches.
     */
    private java.lang.String _searchGroupQuery;

    public java.lang.String getSearchDirectoryName() {
        return _searchDirectoryName;
    }

    public void setSearchDirectoryName(java.lang.String searchDirectoryName) {
        _searchDirectoryName = searchDirectoryName;
    }

    public java.lang.String getSearchUserName() {
        return _searchUserName;
    }

    public void setSearchUserName(java.lang.String searchUserName) {
        _searchUserName = searchUserName;
    }

    public java.lang.String getSearchPassword() {
        return _searchPassword;
    }

    public void setSearchPassword(java.lang.String searchPassword) {
        _searchPassword = searchPassword;
    }

    public java.lang.String getSearchUserQuery() {
        return _searchUserQuery;
    }

    public void setSearchUserQuery(java.lang.String searchUserQuery) {
        _searchUserQuery = searchUserQuery;
    }

    public java.lang.String getSearchGroupQuery() {
        return _searchGroupQuery;
    }

    public void setSearchGroupQuery(java.lang.String searchGroupQuery) {
        _searchGroupQuery = searchGroupQuery;
    }
}
