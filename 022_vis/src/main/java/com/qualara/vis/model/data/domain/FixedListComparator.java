package com.qualara.vis.model.data.domain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Orders values by their place in a given list (reversed when descending); values not in the
 * list come after those that are.
 *
 * @param <T> the type of the values
 */
public class FixedListComparator<T> implements Comparator<T> {

    private final List<T> order;

    private final boolean descending;

    public FixedListComparator(List<T> order, boolean descending) {
        // The list is copied, so later changes to the caller's list leave the order alone.
        this.order = new ArrayList<T>(order);
        this.descending = descending;
    }

    public int compare(T a, T b) {
        int i = order.indexOf(a);
        int j = order.indexOf(b);
        if (i < 0 || j < 0) {
            // Values missing from the list come last even when descending, and they tie among
            // themselves.
            return i < 0 ? (j < 0 ? 0 : 1) : -1;
        }
        // Both indices are at least 0 and below the list size, so the difference cannot overflow.
        return descending ? j - i : i - j;
    }

    /** @return the values in this comparator's order */
    public List<T> getOrderedCategories() {
        List<T> result = new ArrayList<T>(order);
        if (descending) {
            Collections.reverse(result);
        }
        return result;
    }
}
