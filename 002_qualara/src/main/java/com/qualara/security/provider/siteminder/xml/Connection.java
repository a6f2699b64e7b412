package com.qualara.security.provider.siteminder.xml;

/**
 * How the policy server is reached and how its directory is searched.
 */
public class Connection implements java.io.Serializable {
    /**
     * Both parts are beans that map to child elements; either is null until set.
     */
    private Authentication _authentication;
    private Search _search;

    public Authentication getAuthentication() {
        return _authentication;
    }

    public void setAuthentication(Authentication authentication) {
        _authentication = authentication;
    }

    public Search getSearch() {
        return _search;
    }

    public void setSearch(Search search) {
        _search = search;
    }
}
