package com.qualara.vis.util;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A collection kept in the natural order of its elements; equal elements keep the order they were
 * added in. Duplicates are allowed.
 */
public class SortedList<E extends Comparable<? super E>> extends AbstractCollection<E> {

    private final List<E> elements = new ArrayList<E>();

    public SortedList() {
    }

    public boolean add(E e) {
        // binarySearch may hit any of several equal elements; stepping past all of them inserts
        // after the last. Example: adding 2 to [1, 2, 2, 3] inserts at index 3.
        int i = Collections.binarySearch(elements, e);
        if (i < 0) {
            // Not found: -i - 1 is the insertion point, e.g. -3 gives 2.
            i = -i - 1;
        } else {
            while (i < elements.size() && elements.get(i).compareTo(e) == 0) {
                i++;
            }
        }
        elements.add(i, e);
        return true;
    }

    public Iterator<E> iterator() {
        return elements.iterator();
    }

    public int size() {
        return elements.size();
    }
}
