package com.qualara.vis.util;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.SortedSet;

/**
 * A set kept in the order its elements were first added (the "data" order of categories). As a
 * sorted set, that order is its sort order: first() is the earliest element added.
 */
public class OrderedSet<K> extends AbstractSet<K> implements SortedSet<K> {

    private final LinkedHashSet<K> elements = new LinkedHashSet<K>();

    public OrderedSet() {
    }

    /**
     * Adding an element that is already present keeps its first position.
     */
    public boolean add(K key) {
        return elements.add(key);
    }

    public boolean contains(Object key) {
        return elements.contains(key);
    }

    public boolean remove(Object key) {
        return elements.remove(key);
    }

    public void clear() {
        elements.clear();
    }

    public Iterator<K> iterator() {
        return elements.iterator();
    }

    public int size() {
        return elements.size();
    }

    /** @return the comparator of insertion order */
    public Comparator<? super K> comparator() {
        // Works on a snapshot taken now. Elements added later get index -1 and sort before all
        // others. Each comparison scans the list.
        final List<K> order = new ArrayList<K>(elements);
        return new Comparator<K>() {
            public int compare(K a, K b) {
                return Integer.compare(order.indexOf(a), order.indexOf(b));
            }
        };
    }

    public K first() {
        if (elements.isEmpty()) {
            throw new java.util.NoSuchElementException();
        }
        return elements.iterator().next();
    }

    public K last() {
        if (elements.isEmpty()) {
            throw new java.util.NoSuchElementException();
        }
        // Walks the whole set, as the linked set gives no direct access to its end.
        K last = null;
        for (K k : elements) {
            last = k;
        }
        return last;
    }

    public SortedSet<K> headSet(K toElement) {
        return range(null, toElement);
    }

    public SortedSet<K> tailSet(K fromElement) {
        return range(fromElement, null);
    }

    public SortedSet<K> subSet(K fromElement, K toElement) {
        return range(fromElement, toElement);
    }

    /** A copy of the elements from fromElement (included) to toElement (excluded); null means an open end. */
    private SortedSet<K> range(K fromElement, K toElement) {
        OrderedSet<K> result = new OrderedSet<K>();
        // A null start means from the first element.
        boolean in = fromElement == null;
        for (K k : elements) {
            // Checked before the start, so an end equal to the start, or found before it, gives an
            // empty result.
            if (toElement != null && k.equals(toElement)) {
                break;
            }
            if (!in && k.equals(fromElement)) {
                in = true;
            }
            if (in) {
                result.add(k);
            }
        }
        // A copy: later changes to it and to this set do not reach each other. A start that is not
        // in the set gives an empty result.
        return result;
    }
}
