/*
 * Represents a real-number interval either as a shared empty implementation or as a nonempty one
 * whose bounds may be NaN, meaning unspecified. Construction decides which applies, and the public
 * methods then delegate to that implementation. Arithmetic and set-style operations hold no logic
 * here and are handed to the Ranges helper class. Equality and hash codes come entirely from the
 * wrapped implementation, and a tolerance-aware equals serves TolerantlyComparable.
 */
package com.qualara.vis.util;

/**
 * A Range represents an immutable interval on the real-number line.
 *
 * @see java.lang.Double#NaN
 */
@Immutable
public final class Range implements TolerantlyComparable {

    /** The empty range instance. */
    public static final Range EMPTY = new Range(EmptyRangeImpl.getInstance());

    /** Upper and lower bounds not specified. */
    public static final double UNSPECIFIED = Double.NaN;

    /** internal range representations */
    private final RangeImpl impl;

    /**
     * Public constructor; the bounds are checked by makeImpl before wrapping.
     */
    public Range(double min, double max) {
        this(makeImpl(min, max));
    }

    private static RangeImpl makeImpl(double min, double max) {
        // Only two specified bounds in reverse order give the empty form: Range(5, 2) is empty,
        // Range(3, 3) is nonempty, and Range(NaN, 2) is nonempty with its minimum unspecified.
        if (Range.isSpecified(min) && Range.isSpecified(max) && max < min) {
            return EmptyRangeImpl.getInstance();
        } else {
            return new NonemptyRangeImpl(min, max);
        }
    }

    /**
     * Used directly only by EMPTY; public construction goes through makeImpl.
     */
    private Range(RangeImpl toWrap) {
        assert toWrap != null;
        this.impl = toWrap;
    }

    /**
     * @return boolean whether this range is empty
     */
    public boolean isEmpty() {
        // Emptiness is decided by the type of the wrapped implementation, not by comparing bounds.
        return impl instanceof EmptyRangeImpl;
    }

    public boolean isSpecified() {
        return impl instanceof EmptyRangeImpl;
    }

    public static boolean isSpecified(double value) {
        // Any non-NaN value counts as specified, infinities included.
        return !Double.isNaN(value);
    }

    /**
     * Tests whether the argument is contained in this range.
     *
     * @param value Double
     * @return boolean whether the specified value is contained in this range
     */
    public boolean contains(double value) {
        return impl.contains(value);
    }

    public boolean containsTolerantly(double value) {
        return impl.containsTolerantly(value);
    }

    /**
     * @return double the minimum value of this range
     */
    public double getMin() {
        return impl.getMin();
    }

    /**
     * @return double the maximum value of this range
     */
    public double getMax() {
        return impl.getMax();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Range)) {
            return false;
        }
        Range otherRange = (Range) o;
        // Two ranges are equal exactly when their implementations are equal, which keeps this
        // consistent with hashCode.
        return this.impl.equals(otherRange.impl);
    }

    public boolean equals(Object o, double tolerance) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Range)) {
            return false;
        }
        Range otherRange = (Range) o;
        // Same type checks as equals, with the bound comparison handed to the implementation's
        // tolerance-aware equals.
        return this.impl.equals(otherRange.impl, tolerance);
    }

    @Override
    public int hashCode() {
        return impl.hashCode();
    }

    @Override
    public String toString() {
        return impl.toString();
    }

    
    public boolean containsTolerantly(Range otherRange) {
        // This and each method below hold no logic of their own; each passes this range, or the
        // given ranges, to the same-named static method in Ranges.
        return Ranges.containsTolerantly(this, otherRange);
    }


    public Range union(Range range) {
        return Ranges.union(this, range);
    }


    public Range union(double value) {
        return Ranges.union(this, value);
    }


    public double getRange() {
        return Ranges.getRange(this);
    }


    public boolean isContainedIn(double r0Min, double r1Max) {
        return Ranges.isContainedIn(this, r0Min, r1Max);
    }


    public double getCenter() {
        return Ranges.getCenter(this);
    }
    
    
    public Range intersect(Range range) {
        return Ranges.intersect(this, range);
    }
    
    
    public boolean significantlyOverlaps(Range range) {
        return Ranges.significantlyOverlaps(this, range);
    }

    public double scale(float factor) {
        return Ranges.scale(this, factor);
    }

    public float toZeroOne(double value) {
        return Ranges.toZeroOne(this, value);
    }


    public double[] getMesh(int numSamples) {
        return Ranges.getMesh(this, numSamples);
    }


    public double getMid() {
        return Ranges.getMid(this);
    }


    public Range expand(double val) {
        return Ranges.expand(this, val);
    }

    public Range expand(double toMin, double toMax) {
        return Ranges.expand(this, toMin, toMax);
    }


    public Range divide(double d) {
        return Ranges.divide(this, d);
    }


    public static Range makeFromOrderedPair(Range r0, Range r1) {
        return Ranges.makeFromOrderedPair(r0, r1);
    }


    public static Range combineRanges(Range r0, Range r1, boolean horizontal) {
        return Ranges.combineRanges(r0, r1, horizontal);
    }
}
