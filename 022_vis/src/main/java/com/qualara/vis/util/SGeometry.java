package com.qualara.vis.util;

/**
 * Geometric tests on points.
 */
public final class SGeometry {

    /** Relative tolerance of the collinearity tests. */
    private static final double EPSILON = 1e-9;

    private SGeometry() {
    }

    /** @return whether (x3, y3) lies on the line through (x1, y1) and (x2, y2) */
    public static boolean collinear2D(double x1, double y1, double x2, double y2, double x3, double y3) {
        double cross = (x2 - x1) * (y3 - y1) - (y2 - y1) * (x3 - x1);
        // cross is |a| |b| sin(angle), so the bound scales with the square of the longer offset
        // and the test does not depend on units. Points 1000 apart allow |cross| up to 1e-3. The
        // 1e-300 floor makes coincident points collinear.
        double scale = Math.max(1e-300, Math.max(Math.hypot(x2 - x1, y2 - y1), Math.hypot(x3 - x1, y3 - y1)));
        return Math.abs(cross) <= EPSILON * scale * scale;
    }

    /** @return whether three points (of two or three coordinates) lie on one line */
    public static boolean collinear(float[] p1, float[] p2, float[] p3) {
        double[] a = new double[3];
        double[] b = new double[3];
        // Only the first two or three coordinates are read. Two-coordinate points leave z at 0, so
        // only cz can be non-zero.
        for (int i = 0; i < p1.length && i < 3; i++) {
            a[i] = p2[i] - p1[i];
            b[i] = p3[i] - p1[i];
        }
        double cx = a[1] * b[2] - a[2] * b[1];
        double cy = a[2] * b[0] - a[0] * b[2];
        double cz = a[0] * b[1] - a[1] * b[0];
        double scale = Math.max(Math.sqrt(a[0] * a[0] + a[1] * a[1] + a[2] * a[2]),
                Math.sqrt(b[0] * b[0] + b[1] * b[1] + b[2] * b[2]));
        return Math.sqrt(cx * cx + cy * cy + cz * cz) <= EPSILON * Math.max(1e-300, scale * scale);
    }

    /**
     * @return whether all points of data[0] (x) and data[1] (y) lie on one line (fewer than three
     *         points always do)
     */
    public static boolean collinear(double[][] data) {
        int n = data[0].length;
        if (n < 3) {
            return true;
        }
        // the line through the first point and the point farthest from it
        int far = 0;
        // Starting below zero makes the first candidate win even at distance 0.
        double best = -1;
        for (int i = 1; i < n; i++) {
            double d = Math.hypot(data[0][i] - data[0][0], data[1][i] - data[1][0]);
            if (d > best) {
                best = d;
                far = i;
            }
        }
        // All points coincide with the first.
        if (best == 0) {
            return true;
        }
        // The longest possible reference line keeps the error in its direction small.
        for (int i = 1; i < n; i++) {
            if (!collinear2D(data[0][0], data[1][0], data[0][far], data[1][far], data[0][i], data[1][i])) {
                return false;
            }
        }
        return true;
    }
}
