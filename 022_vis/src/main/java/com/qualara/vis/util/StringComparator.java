package com.qualara.vis.util;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The natural order of category strings: two numbers compare by value, other strings by the
 * collation of the default locale (ties broken by their characters, so distinct strings never
 * compare equal). Null sorts first.
 */
public final class StringComparator implements Comparator<String> {

    /**
     * The constructor is private, so these two are the only instances.
     */
    public static final StringComparator ASCENDING = new StringComparator(false);
    public static final StringComparator DESCENDING = new StringComparator(true);

    private final boolean descending;

    private StringComparator(boolean descending) {
        this.descending = descending;
    }

    public int compare(String s1, String s2) {
        int result = naturalCompare(s1, s2);
        // Negating reverses everything, null included, so null sorts last when descending.
        return descending ? -result : result;
    }

    private static int naturalCompare(String s1, String s2) {
        if (s1 == null || s2 == null) {
            // Two nulls are equal; a null sorts before any string.
            return s1 == null ? (s2 == null ? 0 : -1) : 1;
        }
        Double d1 = asNumber(s1);
        Double d2 = asNumber(s2);
        // Only when both parse as numbers: "9" comes before "10", but "10" against "a" goes by
        // collation.
        if (d1 != null && d2 != null) {
            // Double.compare puts NaN after every number and -0.0 before 0.0.
            int c = Double.compare(d1, d2);
            if (c != 0) {
                return c;
            }
        } else {
            // Collator.getInstance() is asked on each call, so a change of default locale applies
            // to later comparisons.
            int c = Collator.getInstance().compare(s1, s2);
            if (c != 0) {
                return c;
            }
        }
        // Equal by value or collation, as "1" and "1.0" are, the characters decide, so only equal
        // strings give 0.
        return s1.compareTo(s2);
    }

    private static Double asNumber(String s) {
        try {
            // Trimming lets " 12 " count as a number; Double.valueOf also reads forms such as
            // "1e3", "NaN" or "Infinity".
            return Double.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Makes a comparator of categories. Each value of first is moved to the front in list order, so
     * the last of them sorts first; each value of last is moved to the end in list order, so the last
     * of them sorts last. The others sort naturally (reversed when descending), by their label where
     * labels (which may be null) give one.
     */
    public static Comparator<String> makeComparator(final boolean descending, final Map labels,
            List<String> first, List<String> last) {
        final List<String> front = first == null ? Collections.<String>emptyList() : first;
        final List<String> back = last == null ? Collections.<String>emptyList() : last;
        final StringComparator natural = descending ? DESCENDING : ASCENDING;
        return new Comparator<String>() {
            public int compare(String s1, String s2) {
                int r1 = rank(s1);
                int r2 = rank(s2);
                // Different ranks, or both placed by first or last: the rank alone decides. Equal
                // nonzero ranks only come from the same string.
                if (r1 != r2 || r1 != 0) {
                    return Integer.compare(r1, r2);
                }
                // Labels first, then the strings themselves, so different categories sharing a
                // label never compare equal.
                int c = natural.compare(label(s1), label(s2));
                return c != 0 ? c : natural.compare(s1, s2);
            }

            /** Negative before the natural block, positive after it, 0 within it. */
            private int rank(String s) {
                // A value in both lists counts as last; a value listed twice takes its last
                // position.
                int i = back.lastIndexOf(s);
                if (i >= 0) {
                    // i + 1 keeps index 0 away from rank 0. Example: back [x, y] gives 1 and 2,
                    // front [a, b] gives -1 and -2, so b sorts before a. Ranks are not reversed
                    // when descending.
                    return i + 1;
                }
                i = front.lastIndexOf(s);
                return i >= 0 ? -(i + 1) : 0;
            }

            private String label(String s) {
                Object label = labels == null ? null : labels.get(s);
                return label == null ? s : label.toString();
            }
        };
    }
}
