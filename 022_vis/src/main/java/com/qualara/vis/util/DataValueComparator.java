package com.qualara.vis.util;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import com.qualara.vis.specification.DataValue;
import com.qualara.vis.specification.DataValueType;

/**
 * Orders date and elapsed-time values by their numeric value in the given unit (reversed when
 * descending). As for categories, each value of first is moved to the front in list order (the
 * last sorts first) and each value of last to the end (the last sorts last). Where labels (which
 * may be null) give two values labels, the labels decide.
 */
public class DataValueComparator implements Comparator<DataValue> {

    private final boolean descending;
    private final Map<?, ?> labels;
    private final List<DataValue> first;
    private final List<DataValue> last;
    private final DataValueType type;

    public DataValueComparator(boolean descending, Map<?, ?> labels, List<DataValue> first, List<DataValue> last,
            DataValueType type) {
        this.descending = descending;
        this.labels = labels;
        this.first = first == null ? Collections.<DataValue>emptyList() : first;
        this.last = last == null ? Collections.<DataValue>emptyList() : last;
        this.type = type;
    }

    public int compare(DataValue a, DataValue b) {
        int ra = rank(a);
        int rb = rank(b);
        // Values pinned to the front or end compare by rank alone, and descending does not reverse
        // them. Two values with the same nonzero rank are equal.
        if (ra != rb || ra != 0) {
            return Integer.compare(ra, rb);
        }
        // Labels are looked up by the value's string form.
        Object la = labels == null ? null : labels.get(a.toString());
        Object lb = labels == null ? null : labels.get(b.toString());
        // Labels decide only when both values have one; otherwise the numbers do.
        int c = la != null && lb != null ? StringComparator.ASCENDING.compare(la.toString(), lb.toString())
                : Double.compare(value(a), value(b));
        return descending ? -c : c;
    }

    private double value(DataValue v) {
        return type == null ? v.toDouble() : v.toDouble(type);
    }

    /** Negative before the ordered block, positive after it, 0 within it. */
    private int rank(DataValue v) {
        // Last is checked first, so a value in both lists goes to the end. With last = {c, d}, c
        // ranks 1 and d ranks 2.
        int i = last.lastIndexOf(v);
        if (i >= 0) {
            return i + 1;
        }
        i = first.lastIndexOf(v);
        // With first = {a, b}, a ranks -1 and b ranks -2, so b sorts before a.
        return i >= 0 ? -(i + 1) : 0;
    }
}
