package com.qualara.vis.model.graphics.geometry;

import com.qualara.vis.specification.statistic.SmoothMethodType;

import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * Makes the small line a legend shows for an element smoothed by a method, in the unit square
 * (x and y from 0 to 1, y up): a straight line for a linear fit, a bend for a polynomial, log or
 * power fit, steps for means, medians and monotonic fits, a wave for a loess and a zigzag for a
 * piecewise one.
 */
public final class LineGlyphMaker {

    /**
     * 16 segments, so the curve has 17 points from x 0 to x 1.
     */
    private static final int SAMPLES = 16;

    private LineGlyphMaker() {
    }

    /**
     * @param type the smoothing method (null: a straight line)
     * @param degree the degree of a polynomial fit (an Integer), or null for the method's own
     * @param closed whether the glyph is closed along the bottom (for areas)
     */
    public static Shape getGlyphForSmoothType(SmoothMethodType type, Object degree, boolean closed) {
        GeneralPath path = new GeneralPath();
        if (type == SmoothMethodType.MEAN || type == SmoothMethodType.MEDIAN || type == SmoothMethodType.TRIM
                || type == SmoothMethodType.MONOTONIC) {
            // Monotonic steps only rise; the other step methods go up and down.
            double[] levels = type == SmoothMethodType.MONOTONIC ? new double[] {0.1, 0.4, 0.6, 0.9}
                    : new double[] {0.3, 0.7, 0.4, 0.6};
            path.moveTo(0f, (float) levels[0]);
            for (int i = 0; i < levels.length; i++) {
                // Each level spans a quarter of the width, e.g. level 1 from x 0.25 to 0.5.
                float x0 = (float) i / levels.length;
                float x1 = (float) (i + 1) / levels.length;
                path.lineTo(x0, (float) levels[i]);
                path.lineTo(x1, (float) levels[i]);
            }
        } else if (type == SmoothMethodType.PIECEWISE) {
            path.moveTo(0f, 0.2f);
            path.lineTo(0.35f, 0.8f);
            path.lineTo(0.65f, 0.3f);
            path.lineTo(1f, 0.9f);
        } else {
            // The bound is inclusive so the last point lands exactly on x 1.
            for (int i = 0; i <= SAMPLES; i++) {
                double x = (double) i / SAMPLES;
                float y = (float) curve(type, degree, x);
                if (i == 0) {
                    path.moveTo(0f, y);
                } else {
                    path.lineTo((float) x, y);
                }
            }
        }
        // Drops from the last point to (1, 0), runs back along the bottom to (0, 0) and closes to
        // the start.
        if (closed) {
            path.lineTo(1f, 0f);
            path.lineTo(0f, 0f);
            path.closePath();
        }
        return path;
    }

    private static double curve(SmoothMethodType type, Object degree, double x) {
        if (type == SmoothMethodType.QUADRATIC) {
            // Peaks at 0.9 in the middle and falls to 0.9 - 3.2 * 0.25 = 0.1 at both ends.
            return 0.9 - 3.2 * (x - 0.5) * (x - 0.5);
        } else if (type == SmoothMethodType.CUBIC) {
            // Runs from 0.2 at x 0 to 0.8 at x 1, with an S bend through 0.5.
            return 0.5 + 4 * (x - 0.5) * (x - 0.5) * (x - 0.5) - 0.4 * (x - 0.5);
        } else if (type == SmoothMethodType.POLYNOMIAL) {
            // A degree that is not a Number gives 3; a degree below 1 is raised to 1. Degree 3
            // gives sin(1.5 * pi * x).
            int n = degree instanceof Number ? Math.max(1, ((Number) degree).intValue()) : 3;
            return 0.5 + 0.35 * Math.sin(Math.PI * n * x / 2) * (1 - x / 2);
        } else if (type == SmoothMethodType.LOG) {
            // 0.1 at x 0 and 0.1 + 0.8 * log10(10) = 0.9 at x 1.
            return 0.1 + 0.8 * Math.log(1 + 9 * x) / Math.log(10);
        } else if (type == SmoothMethodType.POWER) {
            return 0.1 + 0.8 * x * x;
        } else if (type == SmoothMethodType.LOESS) {
            return 0.5 + 0.3 * Math.sin(2 * Math.PI * x) * (0.6 + 0.4 * x);
        }
        // Linear fits, a null method and any method not listed above get a straight rise from 0.1
        // to 0.9.
        return 0.1 + 0.8 * x;
    }
}
