package com.qualara.er.util;

import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.log4j.Logger;

/**
 * Simple cache class to hold, cache and expire elements
 * 
 *
 * @param <K>  KEY structure we are using to find our Cached objects
 * @param <O>  Type of THE OBJECT (O)
 */
public class Cache<K, O> {

    /** Copyright information */
    static final String COPYRIGHT = "Copyright SPSS Inc. 2006, All rights reserved"; //$NON-NLS-1$

    /** Log */
    private static Logger c_logger = Logger.getLogger(Cache.class);

    /** Cache table */
    private Hashtable<K, CachedWrapper<K, O>> i_cacheTable = new Hashtable<K, CachedWrapper<K, O>>();

    /** 30 min expire */
    public static final long EXPIRE_30_MIN = (30 * 60 * 1000);
    /** 10 min expire */
    public static final long EXPIRE_10_MIN = (10 * 60 * 1000);
    /** 5 min expire */
    public static final long EXPIRE_5_MIN = (5 * 60 * 1000);
    /** 1 min expire */
    public static final long EXPIRE_1_MIN = (1 * 60 * 1000);

    /**
     * Inner class to wrap cached objects
     *
     */
    private class CachedWrapper<K, O> {

        /**
         * Cached wrapper c'tor
         * @param cachedObject  the object we are caching
         * @param expiration    the expiration time of the cache object
         * @param timestamp     the timestamp for when we added this object to the cache
         */
        public CachedWrapper(O cachedObject, long expiration, long timestamp) {
            this.cachedObject = cachedObject;
            this.expiration = expiration;
            this.timestamp = timestamp;

        }
        /**
         * Expiration and timestamp are both in milliseconds; an expiration of -1 means the entry
         * never expires.
         */
        public O cachedObject = null;
        public long expiration = -1;
        public long timestamp = -1;
    }

    /**
     * Gets object from cache
     * @param key   the key we use to find the object we wanted
     * @return  Object in the cached we were looking for
     */
    public O get(K key) {

        // Expiry is not checked here, so an expired entry is still returned until clean() removes
        // it.
        CachedWrapper<K, O> cachedWrapper = i_cacheTable.get(key);
        if (cachedWrapper == null) {
            return null;
        } else {
            return cachedWrapper.cachedObject;
        }
    }

    /**
     * Put cache object into the hash table
     * @param key   the key in which to store this object in the cache table
     * @param value the object to put in the cache table
     * @param expire    the time that this cache object should expire
     */
    public void put(K key, O value, long expire) {
        // The timestamp is taken at insertion, so putting an existing key again replaces its
        // wrapper and restarts its expiry clock.
        i_cacheTable.put(key, new CachedWrapper<K, O>(value, expire, System.currentTimeMillis()));

    }

    /**
     * Removes all expired objects from the cache table
     *
     */
    public synchronized void clean() {
        Enumeration<K> keys = i_cacheTable.keys();
        while (keys.hasMoreElements()) {
            K key = keys.nextElement();
            CachedWrapper<K, O> cachedWrapper = i_cacheTable.get(key);
            // Only entries that hasExpired reports are removed; entries with expiration -1 are
            // always kept.
            if (hasExpired(cachedWrapper)) {
                i_cacheTable.remove(key);
                if (c_logger.isDebugEnabled()) {
                    c_logger.debug("Removing '" + cachedWrapper.cachedObject + "' from cache.");
                }
            }
        }
    }


    /**
     * Helper method to determine if the cached object has expired
     * @param cachedWrapper the cached object we are testing
     * @return  if the cached object has expired
     */
    private boolean hasExpired(CachedWrapper<K, O> cachedWrapper) {
        // An entry expires once its insertion time plus its expiration is before now. For example,
        // put at 1000 ms with expiration 100 expires after 1100 ms.
        return cachedWrapper.expiration != -1
                && cachedWrapper.timestamp + cachedWrapper.expiration < System.currentTimeMillis();
    }


    /**
     * size of cache table
     * @return  size of cached table
     */
    int size() {
        return i_cacheTable.size();
    }

    public static void main(String[] args) throws Exception {
        Cache<String, String> i_cache = new Cache<String, String>();
        // A 100 ms expiry followed by a 150 ms sleep means clean() finds the entry past its time,
        // so the size goes from 1 to 0.
        i_cache.put("key1", "value1", 100);
        System.out.println("Cache size is:  " + i_cache.size());
        Thread.sleep(150);
        i_cache.clean();
        System.out.println("Cache size after cleanup is:  " + i_cache.size());

    }

}
