package com.qualara.vis.util;

/**
 * Comparison of doubles within a relative tolerance.
 */
public final class Tolerance {

    /** The relative tolerance used where none is given. */
    public static final double DEFAULT = 1e-9;

    private Tolerance() {
    }

    /**
     * Two values are equal when they differ by at most the tolerance times the larger magnitude
     * (or by the tolerance itself near zero). NaN equals NaN; infinities equal only themselves.
     */
    public static boolean equals(double a, double b, double tolerance) {
        if (Double.isNaN(a) || Double.isNaN(b)) {
            return Double.isNaN(a) && Double.isNaN(b);
        }
        if (a == b) {
            return true;
        }
        // Reached only with unequal values. Without this check an infinity would equal every
        // finite number, because the scale and the difference would both be infinite.
        if (Double.isInfinite(a) || Double.isInfinite(b)) {
            return false;
        }
        // Below magnitude 1 the tolerance is absolute, so 1e-10 equals 0 at 1e-9. Above it the
        // tolerance is relative: 1000 and 1000.000002 differ by 2e-6, more than 1e-6, so they are
        // not equal.
        double scale = Math.max(1.0, Math.max(Math.abs(a), Math.abs(b)));
        return Math.abs(a - b) <= tolerance * scale;
    }
}
