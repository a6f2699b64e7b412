package com.qualara.vis.util;

/**
 * Operations on {@link Range}s. Unspecified (NaN) bounds are ignored where ranges are combined, and
 * the empty range is the identity of union.
 */
public final class Ranges {

    /** The range [0, 1]. */
    public static final Range UNIT = new Range(0, 1);

    /** The range [0, 0]. */
    public static final Range ZERO = new Range(0, 0);

    /** A range with both bounds unspecified. */
    public static final Range UNSPECIFIED = new Range(Range.UNSPECIFIED, Range.UNSPECIFIED);

    private Ranges() {
    }

    /** @return whether other lies inside range, its bounds compared tolerantly */
    public static boolean containsTolerantly(Range range, Range other) {
        if (other.isEmpty()) {
            // The empty range lies inside every range, even the empty one.
            return true;
        }
        // Only the two ends of other are tested.
        return !range.isEmpty() && range.containsTolerantly(other.getMin()) && range.containsTolerantly(other.getMax());
    }

    /** @return the smallest range holding both ranges */
    public static Range union(Range r0, Range r1) {
        if (r0.isEmpty()) {
            return r1;
        }
        if (r1.isEmpty()) {
            return r0;
        }
        // NaN bounds are skipped: [NaN, 5] with [2, 3] gives [2, 5].
        return new Range(min(r0.getMin(), r1.getMin()), max(r0.getMax(), r1.getMax()));
    }

    /** @return the smallest range holding the range and the value */
    public static Range union(Range range, double value) {
        // A NaN value adds nothing.
        if (Double.isNaN(value)) {
            return range;
        }
        if (range.isEmpty()) {
            return new Range(value, value);
        }
        return new Range(min(range.getMin(), value), max(range.getMax(), value));
    }

    /** @return max - min; unspecified (NaN) for the empty range, whose ends are unspecified */
    public static double getRange(Range range) {
        // An unspecified bound on either side makes the result NaN as well.
        return range.getMax() - range.getMin();
    }

    /** @return whether the range lies within [min, max] */
    public static boolean isContainedIn(Range range, double min, double max) {
        // An empty range counts as inside any interval. A NaN bound fails its comparison, so a
        // range with one is never inside.
        return range.isEmpty() || (range.getMin() >= min && range.getMax() <= max);
    }

    /** @return the middle of the range */
    public static double getCenter(Range range) {
        // NaN when either bound is unspecified.
        return (range.getMin() + range.getMax()) / 2;
    }

    /** @return the middle of the range */
    public static double getMid(Range range) {
        return getCenter(range);
    }

    /** @return the values both ranges hold (empty when they do not meet) */
    public static Range intersect(Range r0, Range r1) {
        if (r0.isEmpty() || r1.isEmpty()) {
            return Range.EMPTY;
        }
        // An unspecified bound does not limit: [NaN, 5] with [2, 8] gives [2, 5]. Ranges that do
        // not meet give a min above the max: [0, 1] and [2, 3] give min 2, max 1.
        return new Range(max(r0.getMin(), r1.getMin()), min(r0.getMax(), r1.getMax()));
    }

    /**
     * @return whether the ranges share more than a tolerance (a millionth of the longer one): ranges
     *         that only touch do not overlap significantly
     */
    public static boolean significantlyOverlaps(Range r0, Range r1) {
        Range common = intersect(r0, r1);
        if (common.isEmpty()) {
            return false;
        }
        double longer = Math.max(getRange(r0), getRange(r1));
        // The test is relative to the longer range. [0, 10] and [5, 20] share 5, which is more
        // than 1e-6 * 20. [0, 10] and [10, 20] share 0, and a shared single point never counts.
        return getRange(common) > 1e-6 * longer;
    }

    /** @return the value at the given fraction of the way from min to max */
    public static double scale(Range range, float factor) {
        // factor 0 gives min, 1 gives max, 0.5 the middle; factors outside 0 to 1 reach beyond the
        // ends.
        return range.getMin() + factor * getRange(range);
    }

    /** @return where the value lies in the range, 0 at min and 1 at max (0.5 for a single point) */
    public static float toZeroOne(Range range, double value) {
        double length = getRange(range);
        // A zero length would mean dividing by zero; the single point is placed at the middle.
        if (length == 0) {
            return 0.5f;
        }
        return (float) ((value - range.getMin()) / length);
    }

    /** @return numSamples values evenly spaced from min to max, both included */
    public static double[] getMesh(Range range, int numSamples) {
        double[] mesh = new double[numSamples];
        double min = range.getMin();
        // With one sample the step is 0 and the mesh holds only min; with zero samples it is
        // empty.
        double step = numSamples > 1 ? getRange(range) / (numSamples - 1) : 0;
        for (int i = 0; i < numSamples; i++) {
            mesh[i] = min + i * step;
        }
        if (numSamples > 1) {
            // Sets the last value to max exactly, since min + (n - 1) * step can miss it by
            // rounding.
            mesh[numSamples - 1] = range.getMax();
        }
        return mesh;
    }

    /** @return the range grown on both sides by the fraction val of its length */
    public static Range expand(Range range, double val) {
        return expand(range, val, val);
    }

    /** @return the range grown below by toMin and above by toMax, as fractions of its length */
    public static Range expand(Range range, double toMin, double toMax) {
        if (range.isEmpty()) {
            return range;
        }
        double length = getRange(range);
        // [0, 10] expanded by 0.1 gives [-1, 11]. A zero-length range stays a single point.
        return new Range(range.getMin() - toMin * length, range.getMax() + toMax * length);
    }

    /** @return the range with both bounds divided by d */
    public static Range divide(Range range, double d) {
        if (range.isEmpty()) {
            return range;
        }
        double a = range.getMin() / d;
        double b = range.getMax() / d;
        // Reordered because a negative divisor swaps the ends: [2, 4] divided by -2 gives [-2,
        // -1].
        return new Range(Math.min(a, b), Math.max(a, b));
    }

    /** @return the range from the start of r0 to the end of r1 */
    public static Range makeFromOrderedPair(Range r0, Range r1) {
        return new Range(r0.getMin(), r1.getMax());
    }

    /**
     * Combines a range with another: with override (an exact user range) the specified bounds of r1
     * replace those of r0; otherwise the result is their union. Unspecified bounds never win.
     */
    public static Range combineRanges(Range r0, Range r1, boolean override) {
        // Without override, or when either range is empty, the ranges are simply united.
        if (!override || r0.isEmpty() || r1.isEmpty()) {
            return union(r0, r1);
        }
        // r0 [0, 10] and r1 [NaN, 5] with override give [0, 5]: only r1's specified max replaces.
        return new Range(Double.isNaN(r1.getMin()) ? r0.getMin() : r1.getMin(),
                Double.isNaN(r1.getMax()) ? r0.getMax() : r1.getMax());
    }

    /** Minimum ignoring unspecified (NaN) values. */
    private static double min(double a, double b) {
        // NaN only when both values are NaN.
        return Double.isNaN(a) ? b : Double.isNaN(b) ? a : Math.min(a, b);
    }

    /** Maximum ignoring unspecified (NaN) values. */
    private static double max(double a, double b) {
        return Double.isNaN(a) ? b : Double.isNaN(b) ? a : Math.max(a, b);
    }
}
