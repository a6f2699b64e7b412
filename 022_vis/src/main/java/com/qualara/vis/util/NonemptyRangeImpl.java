/*
 * Holds a range's two bounds and answers exact and tolerant membership tests and exact and
 * tolerant equality for the range representation.
 */
package com.qualara.vis.util;

/**
 * A range from min to max, both included. A NaN bound is unspecified and does not limit the range.
 */
final class NonemptyRangeImpl extends RangeImpl {

    /** Relative tolerance of {@link #containsTolerantly(double)}. */
    private static final double TOLERANCE = 1e-6;

    private final double min;
    private final double max;

    NonemptyRangeImpl(double min, double max) {
        this.min = min;
        this.max = max;
    }

    boolean contains(double value) {
        return (Double.isNaN(min) || value >= min) && (Double.isNaN(max) || value <= max);
    }

    boolean containsTolerantly(double value) {
        double width = Math.abs(max - min);
        // Slack scales with the width but never drops below the tolerance itself: width 200 gives
        // 2e-4, width 0.5 gives 1e-6, and a NaN width (either bound unspecified) also gives 1e-6.
        double slack = TOLERANCE * (Double.isNaN(width) ? 1.0 : Math.max(1.0, width));
        return (Double.isNaN(min) || value >= min - slack) && (Double.isNaN(max) || value <= max + slack);
    }

    double getMin() {
        return min;
    }

    double getMax() {
        return max;
    }

    public boolean equals(Object o) {
        if (!(o instanceof NonemptyRangeImpl)) {
            return false;
        }
        NonemptyRangeImpl other = (NonemptyRangeImpl) o;
        // Double.compare counts NaN equal to NaN, so ranges with the same unspecified bound are
        // equal and hash alike through Double.hashCode; it also tells 0.0 from -0.0.
        return Double.compare(min, other.min) == 0 && Double.compare(max, other.max) == 0;
    }

    boolean equals(Object o, double tolerance) {
        if (!(o instanceof NonemptyRangeImpl)) {
            return false;
        }
        NonemptyRangeImpl other = (NonemptyRangeImpl) o;
        return Tolerance.equals(min, other.min, tolerance) && Tolerance.equals(max, other.max, tolerance);
    }

    public int hashCode() {
        return Double.hashCode(min) * 31 + Double.hashCode(max);
    }

    public String toString() {
        return "[" + min + ", " + max + "]";
    }
}
