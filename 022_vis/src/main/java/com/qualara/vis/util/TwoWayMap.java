package com.qualara.vis.util;

import java.util.HashMap;
import java.util.Map;

/**
 * A one-to-one map that can be read both ways: from key to value and from value to key.
 */
public class TwoWayMap {

    private final Map<Object, Object> forward = new HashMap<Object, Object>();
    private final Map<Object, Object> inverse = new HashMap<Object, Object>();

    public TwoWayMap() {
    }

    /** Maps key to value (and value back to key), dropping any earlier pairing of either. */
    public void put(Object key, Object value) {
        // Both earlier pairings are removed before the new one is stored, so no stale entry maps
        // back. After put(a, x) then put(b, x), x leads only to b and a is unmapped.
        Object oldValue = forward.remove(key);
        if (oldValue != null) {
            inverse.remove(oldValue);
        }
        // The value's earlier key loses its forward entry too, so forward and inverse keep the
        // same size.
        Object oldKey = inverse.remove(value);
        if (oldKey != null) {
            forward.remove(oldKey);
        }
        forward.put(key, value);
        inverse.put(value, key);
    }

    public Object get(Object key) {
        return forward.get(key);
    }

    public Object inverseGet(Object value) {
        return inverse.get(value);
    }

    public boolean containsKey(Object key) {
        return forward.containsKey(key);
    }

    public int size() {
        return forward.size();
    }
}
