/*
 * Checks that Cache keeps an expired entry readable until clean() runs, and that clean() then
 * drops only that entry while keeping the timed one and the unlimited one.
 */
package com.qualara.er.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CacheTest {

    @Test
    public void cleanRemovesOnlyExpiredEntries() throws Exception {
        Cache<String, String> cache = new Cache<String, String>();
        cache.put("short", "gone soon", 1);
        cache.put("long", "kept", Cache.EXPIRE_30_MIN);
        cache.put("forever", "kept", -1);
        // The 20 ms pause outlasts the lifetime of 1 given to "short"; "forever", with -1, stays
        // after clean().
        Thread.sleep(20);
        assertEquals("expired entries are returned until cleaned", "gone soon", cache.get("short"));
        cache.clean();
        assertEquals(2, cache.size());
        assertEquals(null, cache.get("short"));
        assertEquals("kept", cache.get("forever"));
    }
}
