package com.qualara.security.sso;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

/**
 * This class provides a thread-safe, static utility to access a cache of authenticated
 * <code>KerberosTicket</code>s used for SSO.
 */
public final class KerberosMemoryCache {
	static private final KerberosMemoryCache INSTANCE = new KerberosMemoryCache();
	
    /**
     * Access-ordered map that drops its least recently used entry once it holds more than MAX_SIZE entries.
     */
	private static final class Cache<Integer, KerberosTicket> extends LinkedHashMap<Integer, KerberosTicket> {
		/**
		 * With a load factor of 0.8, a capacity of 128 resizes after about 102 entries (128 * 0.8
		 * = 102.4).
		 */
		private static final int MAX_SIZE = 128;
		private static final float LOAD_FACTOR = 0.8f;

        private static final long serialVersionUID = 4880047124933057102L;

		public Cache() {
			// True selects access order, so a get moves an entry to the end and eviction drops the
			// least recently read or written ticket.
			super(MAX_SIZE, LOAD_FACTOR, true);
		}
		@Override
		public boolean removeEldestEntry(Map.Entry inEldestEntry) {
    		// Called after each put. When the size reaches 129, the eldest entry is removed, so at
    		// most 128 remain.
    		boolean remove = super.size() > MAX_SIZE;
    		if (fLogger.isEnabledFor(fPriority) && remove) {
    			fLogger.log(fPriority, inEldestEntry.getKey() + "->" + inEldestEntry.getValue() + " is " +
    					"least recently used and will be removed from the cache.");
    		}
    		return remove;
		}
	}
	
	/**
	 * Gets the singleton instance of this class.
	 *
	 * @return
	 * 		the singleton instance of this class
	 */
	public static KerberosMemoryCache getInstance() {
		return INSTANCE;
	}

    /**
     * Declared after INSTANCE, but used only on eviction, which cannot happen while the class is
     * initialising.
     */
    private static final Logger fLogger = Logger.getLogger(KerberosMemoryCache.class);
    private static final Priority fPriority = Priority.DEBUG;

	private Map<java.lang.Integer, javax.security.auth.kerberos.KerberosTicket> fCache = null;

	private KerberosMemoryCache() {
		// Even reads must be synchronized, because get on an access-ordered LinkedHashMap changes
		// its ordering.
		fCache = Collections.synchronizedMap(new Cache<java.lang.Integer, javax.security.auth.kerberos.KerberosTicket>());
	}

	/**
	 * Gets the cached <code>KerberosTicket</code> with the given hash code.
	 *
	 * @param inHash
	 * 		the KerberosTicket hash code
	 *
	 * @return
	 * 		the cached <code>KerberosTicket</code> or null if not found
	 */
	public javax.security.auth.kerberos.KerberosTicket getTicket(int inHash) {
		// Keys are caller-supplied hash codes, so two tickets with the same hash replace each
		// other.
		return fCache.get(inHash);
	}

	/**
	 * Puts the given <code>KerberosTicket</code> in the cache with the given hash code.
	 *
	 * @param inHash
	 * 		the hash code of the KerberosTicket to add
	 * @param inKerberosTicket
	 * 		the KerberosTicket to add
	 */
    public void putTicket(int inHash, javax.security.auth.kerberos.KerberosTicket inKerberosTicket) {
        fCache.put(inHash, inKerberosTicket);
    }
}
