/*
 * Implements a Map that remembers the order in which keys were first added. Values are stored in a
 * HashMap, and the key order is kept in an OrderedSet that put and remove update alongside it.
 * keySet returns that ordered set and values lists the values in the same order, while entrySet
 * follows the backing HashMap's own order.
 */
package com.qualara.vis.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Map whose key set and values keep the insertion order of the keys.
 *
 * @param <K> key type
 * @param <V> value type
 */
public class OrderedMap<K, V> implements Map<K, V> {
    private final Map<K, V> map;
    private final OrderedSet<K> keyset;

    public OrderedMap() {
        map = new HashMap<K, V>();
        keyset = new OrderedSet<K>();
    }

    public int size() {
        return map.size();
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    public boolean containsValue(Object value) {
        return map.containsValue(value);
    }

    public V get(Object key) {
        return map.get(key);
    }

    /**
     * Re-putting an existing key replaces its value but keeps the key's first position.
     */
    public V put(K key, V value) {
        V result = map.put(key, value);
        if (!keyset.contains(key)) {
            keyset.add(key);
        }
        return result;
    }

    public V remove(Object key) {
        V result = map.remove(key);
        // After HashMap.remove the key is gone, so the key is always dropped from the order too.
        if (!map.containsKey(key)) {
            keyset.remove(key);
        }
        return result;
    }

    public void clear() {
        map.clear();
        keyset.clear();
    }

    public void putAll(Map<? extends K, ? extends V> maps) {
        // Keys are inserted in the source map's iteration order.
        for (K k : maps.keySet()) {
            put(k, maps.get(k));
        }
    }

    public Set<K> keySet() {
        return keyset;
    }

    /**
     * Builds a new list on each call, so changes to the list do not reach the map.
     */
    public List<V> values() {
        List<V> values = new ArrayList<V>(map.size());
        for (K key : keyset) {
            values.add(map.get(key));
        }
        return values;
    }

    public Set<Entry<K, V>> entrySet() {
        // Entries come in the HashMap's iteration order, not in key-set order.
        return map.entrySet();
    }
}
