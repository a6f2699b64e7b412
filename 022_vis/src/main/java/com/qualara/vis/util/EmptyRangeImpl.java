package com.qualara.vis.util;

/**
 * The empty range: it contains nothing and its bounds are unspecified (NaN). There is one instance.
 */
final class EmptyRangeImpl extends RangeImpl {

    /**
     * The only instance, so every empty range is the same object.
     */
    private static final EmptyRangeImpl INSTANCE = new EmptyRangeImpl();

    private EmptyRangeImpl() {
    }

    static EmptyRangeImpl getInstance() {
        return INSTANCE;
    }

    boolean contains(double value) {
        return false;
    }

    boolean containsTolerantly(double value) {
        return false;
    }

    double getMin() {
        return Range.UNSPECIFIED;
    }

    double getMax() {
        return Range.UNSPECIFIED;
    }

    boolean equals(Object o, double tolerance) {
        // Only the single instance is equal to it, so identity is enough and the tolerance plays
        // no part.
        return o == this;
    }

    public String toString() {
        return "[]";
    }
}
