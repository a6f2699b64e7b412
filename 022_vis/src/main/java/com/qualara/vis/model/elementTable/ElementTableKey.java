package com.qualara.vis.model.elementTable;

import com.qualara.vis.model.facets.CellKey;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The values of a row in the facet or splitter dimensions of an element table, as a map key.
 */
public final class ElementTableKey implements Cloneable {

    /**
     * A key in a hash map must not be changed through set, since equals and hashCode follow the
     * values; clone it first. Values may be null for missing categories.
     */
    private String[] values;

    public ElementTableKey(int size) {
        values = new String[size];
    }

    public ElementTableKey(CellKey cellKey) {
        // The cell key hands out a copy of its parts, so setting a value here leaves the cell key
        // as it was.
        values = cellKey.toArray();
    }

    public void set(int index, String value) {
        values[index] = value;
    }

    /**
     * @param orderings for each part, its categories in order (null: natural order)
     * @return the order of keys part by part: by place in the part's ordering, values not in it
     *         after those that are, then natural order; missing values last
     */
    public static Comparator<ElementTableKey> makeComparator(final List[] orderings) {
        return new Comparator<ElementTableKey>() {
            public int compare(ElementTableKey a, ElementTableKey b) {
                // Only the parts both keys have are compared. When one key is a prefix of the
                // other, the shorter sorts first: {a} before {a, b}.
                for (int i = 0; i < a.values.length && i < b.values.length; i++) {
                    int c = comparePart(i < orderings.length ? orderings[i] : null, a.values[i], b.values[i]);
                    if (c != 0) {
                        return c;
                    }
                }
                return a.values.length - b.values.length;
            }
        };
    }

    private static int comparePart(List ordering, String x, String y) {
        if (x == null || y == null) {
            // A null value sorts after any value, and two nulls are equal: (null, "x") gives 1.
            return x == null ? (y == null ? 0 : 1) : -1;
        }
        if (ordering != null) {
            int i = ordering.indexOf(x);
            int j = ordering.indexOf(y);
            if (i >= 0 && j >= 0) {
                // Both values are in the ordering, so they sort by place. Positions in one list
                // are small, so the difference cannot overflow.
                return i - j;
            }
            if (i >= 0 || j >= 0) {
                return i >= 0 ? -1 : 1;
            }
        }
        // Neither value is in the ordering, or there is no ordering, so the strings sort in
        // natural order.
        return x.compareTo(y);
    }

    @Override
    public Object clone() {
        try {
            ElementTableKey copy = (ElementTableKey) super.clone();
            // The array is copied so that set on the copy leaves this key alone. The strings
            // themselves are shared.
            copy.values = values.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ElementTableKey && Arrays.equals(values, ((ElementTableKey) o).values);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values);
    }

    @Override
    public String toString() {
        return Arrays.toString(values);
    }
}
