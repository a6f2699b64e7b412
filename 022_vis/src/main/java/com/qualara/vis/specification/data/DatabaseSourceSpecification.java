/*
 * Describes a database source as string attributes: a connection url and driver, plus either a
 * table with an optional where clause or a free query. The setters for table, where and query
 * write their attribute and then validate the combination while holding the write lock, so no
 * other locked caller sees the check run against a half-updated state.
 */
package com.qualara.vis.specification.data;

import com.qualara.vis.exception.SpecificationException;

import java.util.concurrent.locks.Lock;

/**
 * A representation of the source database definition.
 */
public class DatabaseSourceSpecification extends DataSpecification {
    
    public String getUrl() {
    	return getAttributeAsString("url");
    }
    
    public void setUrl(String url) {
    	setAttribute("url", url);
    }

    public String getDriver() {
    	return getAttributeAsString("driver");
    }
    
    public void setDriver(String driver) {
    	setAttribute("driver", driver);
    }

    public String getTable() {
    	return getAttributeAsString("table");
    }
    
    public void setTable(String table) {
    	Lock lock = getLock().writeLock();
    	lock.lock();
    	try {
    		setAttribute("table", table);
    		// The check runs after the write so it sees the value just set.
    		checkCombinations();
    	} finally {
    		lock.unlock();
    	}
    }

    public String getWhere() {
    	return getAttributeAsString("where");
    }
    
    public void setWhere(String where) {
    	Lock lock = getLock().writeLock();
    	lock.lock();
    	try {
    		setAttribute("where", where);
    		checkCombinations();
    	} finally {
    		lock.unlock();
    	}
    }

    public String getQuery() {
    	return getAttributeAsString("query");
    }
    
    public void setQuery(String query) {
    	Lock lock = getLock().writeLock();
    	lock.lock();
    	try {
    		setAttribute("query", query);
    		checkCombinations();
    	} finally {
    		lock.unlock();
    	}
    }

    private void checkCombinations() {
		// Rejects only a query combined with table or where; table together with where is allowed.
		// For example, calling setQuery after setTable("t") throws.
		if(getAttributeAsString("query") != null && ((getAttributeAsString("table") != null) || (getAttributeAsString("where") != null)))
			throw new SpecificationException("Cannot specify 'query' in combination with either 'table' or 'where");
    }

}
