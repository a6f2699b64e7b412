package com.qualara.vis.util;

import java.awt.geom.Line2D;

/**
 * Numeric helpers of the engine: transforms (asn, atanh, logit, probit), interpolation, rounding to
 * a step, digit counts and comparisons that allow for float rounding. NaN marks a missing value.
 */
public final class SMath {

    /** Relative tolerance of the comparisons that allow for rounding. */
    private static final double EPSILON = 1e-6;

    private SMath() {
    }

    /** @return the arcsine of the square root: the variance-stabilizing transform of a proportion */
    public static double asn(double p) {
        return Math.asin(Math.sqrt(p));
    }

    /** @return the inverse hyperbolic tangent */
    public static double atanh(double x) {
        // Gives ±infinity at ±1 and NaN beyond.
        return 0.5 * Math.log((1 + x) / (1 - x));
    }

    /** @return log(p / (1 - p)) */
    public static double logit(double p) {
        // Gives -infinity at 0, +infinity at 1, and NaN outside 0..1.
        return Math.log(p / (1 - p));
    }

    /**
     * @return the quantile of the standard normal distribution at p (rational approximation with a
     *         relative error below 1.2e-9)
     */
    public static double probit(double p) {
        if (Double.isNaN(p) || p < 0 || p > 1) {
            return Double.NaN;
        }
        if (p == 0) {
            return Double.NEGATIVE_INFINITY;
        }
        if (p == 1) {
            return Double.POSITIVE_INFINITY;
        }
        final double[] a = {-3.969683028665376e+01, 2.209460984245205e+02, -2.759285104469687e+02,
                1.383577518672690e+02, -3.066479806614716e+01, 2.506628277459239e+00};
        final double[] b = {-5.447609879822406e+01, 1.615858368580409e+02, -1.556989798598866e+02,
                6.680131188771972e+01, -1.328068155288572e+01};
        final double[] c = {-7.784894002430293e-03, -3.223964580411365e-01, -2.400758277161838e+00,
                -2.549732539343734e+00, 4.374664141464968e+00, 2.938163982698783e+00};
        final double[] d = {7.784695709041462e-03, 3.224671290700398e-01, 2.445134137142996e+00,
                3.754408661907416e+00};
        final double low = 0.02425;
        double x;
        // The tails below low and above 1 - low use q = sqrt(-2 ln p). The center uses q = p -
        // 0.5.
        if (p < low) {
            double q = Math.sqrt(-2 * Math.log(p));
            x = (((((c[0] * q + c[1]) * q + c[2]) * q + c[3]) * q + c[4]) * q + c[5])
                    / ((((d[0] * q + d[1]) * q + d[2]) * q + d[3]) * q + 1);
        } else if (p <= 1 - low) {
            double q = p - 0.5;
            double r = q * q;
            x = (((((a[0] * r + a[1]) * r + a[2]) * r + a[3]) * r + a[4]) * r + a[5]) * q
                    / (((((b[0] * r + b[1]) * r + b[2]) * r + b[3]) * r + b[4]) * r + 1);
        } else {
            // The upper tail mirrors the lower one: it is the lower-tail value at 1 - p, negated.
            double q = Math.sqrt(-2 * Math.log(1 - p));
            x = -(((((c[0] * q + c[1]) * q + c[2]) * q + c[3]) * q + c[4]) * q + c[5])
                    / ((((d[0] * q + d[1]) * q + d[2]) * q + d[3]) * q + 1);
        }
        return x;
    }

    /** @return the distance between point i of a and point j of b (each point an array of coordinates) */
    public static double euclideanDistance(float[][] a, int i, float[][] b, int j) {
        double sum = 0;
        // The dimension count comes from a[i]; b[j] must have at least as many coordinates.
        for (int k = 0; k < a[i].length; k++) {
            double d = a[i][k] - b[j][k];
            sum += d * d;
        }
        return Math.sqrt(sum);
    }

    /**
     * @return the point where the line through p1 and p2 crosses the given line (the first two
     *         coordinates; further ones are interpolated along p1-p2), or null when they are parallel
     */
    public static float[] getIntersection(Line2D line, float[] p1, float[] p2) {
        double x1 = line.getX1(), y1 = line.getY1(), x2 = line.getX2(), y2 = line.getY2();
        double dx = p2[0] - p1[0], dy = p2[1] - p1[1];
        double denominator = (x2 - x1) * dy - (y2 - y1) * dx;
        // Only exactly parallel lines give null. Nearly parallel ones give a distant point.
        if (denominator == 0) {
            return null;
        }
        // parameter t along p1-p2 where it meets the line
        double t = ((x2 - x1) * (y1 - p1[1]) - (y2 - y1) * (x1 - p1[0])) / denominator;
        return interpolateArrays(p1, p2, (float) t);
    }

    /**
     * @return the number of decimal places d needs, down to its last significant digit (allowing for
     *         float rounding): 2 for 0.05, 1 for 12.5, 0 for whole numbers, zero and non-finite values
     */
    public static int getMostSignificantDigits(double d) {
        if (d == 0 || Double.isNaN(d) || Double.isInfinite(d)) {
            return 0;
        }
        int digits = 0;
        // Multiplies by 10 until the value is whole within a relative tolerance. For 0.05: 0.05
        // and 0.5 are not whole, 5 is, so the result is 2. Rounding noise such as
        // 0.30000000000000004 still gives 1.
        for (double scaled = Math.abs(d); Math.abs(scaled - Math.rint(scaled)) > EPSILON * scaled; scaled *= 10) {
            digits++;
        }
        return digits;
    }

    public static int getMostSignificantDigits(Double d) {
        return d == null ? 0 : getMostSignificantDigits(d.doubleValue());
    }

    /** @return whether a is at least b, allowing for float rounding */
    public static boolean greaterThanEqual(float a, double b) {
        // The tolerance is absolute (1e-6) for |b| up to 1 and relative beyond. For b = 1000, any
        // a of at least 999.999 passes.
        return a >= b - EPSILON * Math.max(1.0, Math.abs(b));
    }

    /** @return whether a is at most b, allowing for float rounding */
    public static boolean lessThanEqual(float a, double b) {
        return a <= b + EPSILON * Math.max(1.0, Math.abs(b));
    }

    /** @return whether a and b are equal within a relative tolerance */
    public static boolean equals(double a, double b) {
        return Tolerance.equals(a, b, EPSILON);
    }

    public static double hypot(double x, double y) {
        return Math.hypot(x, y);
    }

    /** @return the value at fraction t of the way from a to b */
    public static double interpolate(double t, int a, int b) {
        return a + t * (b - a);
    }

    public static float interpolate(double t, float a, float b) {
        return (float) (a + t * (b - a));
    }

    /** @return the point at fraction t of the way from a to b */
    public static float[] interpolateArrays(float[] a, float[] b, float t) {
        float[] result = new float[a.length];
        for (int i = 0; i < a.length; i++) {
            result[i] = a[i] + t * (b[i] - a[i]);
        }
        return result;
    }

    public static boolean isOdd(int i) {
        // Masking the low bit is also right for negatives, where i % 2 gives -1.
        return (i & 1) != 0;
    }

    /** @return whether the value is a number (neither NaN nor infinite) */
    public static boolean isValid(double d) {
        return !Double.isNaN(d) && !Double.isInfinite(d);
    }

    public static boolean isValid(float f) {
        return !Float.isNaN(f) && !Float.isInfinite(f);
    }

    /** @return whether every coordinate of the point is valid */
    public static boolean isValid(float[] point) {
        for (float f : point) {
            if (!isValid(f)) {
                return false;
            }
        }
        return true;
    }

    public static double log10(double d) {
        return Math.log10(d);
    }

    /** @return the logarithm of d to the given base */
    public static double logB(double d, int base) {
        return Math.log(d) / Math.log(base);
    }

    /** @return the largest power of ten not above d (d > 0) */
    public static double lowestPowerOf10(double d) {
        // The epsilon lets values a hair under a power of ten, such as 999.9999999, count as 1000.
        // Other examples: 350 gives 100, 0.05 gives 0.01. The sign is ignored, and 0 gives 0.
        return Math.pow(10, Math.floor(Math.log10(Math.abs(d)) + EPSILON));
    }

    /** @return the largest valid value; NaN when there is none */
    public static double max(double[] values) {
        double max = Double.NaN;
        for (double v : values) {
            // NaN is skipped; infinities take part.
            if (!Double.isNaN(v) && (Double.isNaN(max) || v > max)) {
                max = v;
            }
        }
        return max;
    }

    /** @return the smallest valid value; NaN when there is none */
    public static double min(double[] values) {
        double min = Double.NaN;
        for (double v : values) {
            if (!Double.isNaN(v) && (Double.isNaN(min) || v < min)) {
                min = v;
            }
        }
        return min;
    }

    /** @return max rounded up to a multiple of delta, then extra more steps of delta */
    public static double roundMax(double max, double delta, int extra) {
        // The epsilon keeps exact multiples from moving up a step through rounding. For example,
        // max 7.3, delta 2 and extra 1 give ceil(3.65) + 1 = 5, so 10.
        return (Math.ceil(max / delta - EPSILON) + extra) * delta;
    }

    /** @return min rounded down to a multiple of delta, then extra more steps of delta */
    public static double roundMin(double min, double delta, int extra) {
        // Mirrors roundMax. For example, min 7.3, delta 2 and extra 1 give floor(3.65) - 1 = 2, so
        // 4.
        return (Math.floor(min / delta + EPSILON) - extra) * delta;
    }

    /** @return whether the value is too large or too small to show in plain notation */
    public static boolean useScientific(double d) {
        double a = Math.abs(d);
        // Zero, NaN and infinities are never scientific.
        return isValid(d) && a != 0 && (a >= 1e15 || a < 1e-6);
    }

    /** @return the mean of the valid values, each weighted by weights[i] (all 1 when weights is null) */
    public static double weightedMean(double[] values, double[] weights) {
        double sum = 0;
        double total = 0;
        for (int i = 0; i < values.length; i++) {
            double w = weights == null ? 1 : weights[i];
            // A pair with a NaN value or NaN weight is skipped. If every pair is skipped, the
            // result is 0/0, which is NaN.
            if (!Double.isNaN(values[i]) && !Double.isNaN(w)) {
                sum += w * values[i];
                total += w;
            }
        }
        return sum / total;
    }
}
