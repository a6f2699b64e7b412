package com.qualara.vis.view.transform;

import com.qualara.vis.util.PointArray;

import java.awt.geom.NoninvertibleTransformException;

/**
 * Parallel coordinates: dimension d (0..n-1) is drawn on a vertical axis at x = d / (n - 1), so a
 * point of n dimensions becomes n points, one on each axis, to be joined in order. Both x and the
 * values run inside a margin, so the labels of the outer axes and of the axes' ends stay in the
 * panel.
 */
public class ParallelTransform extends Transform {

    /** The share of the panel left on each side for the labels of the axes. */
    private static final float MARGIN = 0.1f;

    private final int dimensionCount;

    /** @param dimensionCount the number of axes (at least 2) */
    public ParallelTransform(int dimensionCount) {
        // There are at least two axes, so dimensionCount - 1 is never zero where it divides.
        this.dimensionCount = Math.max(2, dimensionCount);
    }

    /** @return the x of the axis of a dimension */
    public float getAxisLocation(int dimension) {
        // With 3 axes, dimension 0 sits at 0.1, dimension 1 at 0.5 and dimension 2 at 0.9.
        return inside((float) dimension / (dimensionCount - 1));
    }

    /** @return a 0..1 value placed inside the margin */
    private static float inside(float value) {
        // This squeezes 0..1 into the margin: 0 becomes 0.1, 1 becomes 0.9 and 0.5 stays 0.5.
        return MARGIN + (1 - 2 * MARGIN) * value;
    }

    /** @return the 0..1 value of a place inside the margin */
    private static float fromInside(float value) {
        // This is the exact inverse of inside, so 0.1 gives 0 and 0.9 gives 1.
        return (value - MARGIN) / (1 - 2 * MARGIN);
    }

    /**
     * Each point of n dimensions gives n points, one polyline across the axes; point i, axis d
     * lands at index i * (n + 1) + d, and a missing point (NaN) between two polylines keeps them
     * apart.
     */
    public PointArray transformArray(PointArray in, boolean munge, boolean isPolygonal) {
        return layOut(in, 1);
    }

    /** A symbol's n points, one on each axis: point i, axis d lands at index i * n + d. */
    @Override
    public PointArray transformPoints(PointArray in) {
        return layOut(in, 0);
    }

    /** @param gap the missing points between two points' polylines */
    private PointArray layOut(PointArray in, int gap) {
        // Input with fewer dimensions than axes is drawn on fewer axes.
        int n = Math.min(dimensionCount, in.dimensionCount());
        // Each point gives n + gap slots, with no gap after the last point. For 3 points and n = 4
        // with a gap, that is 3 * 5 - 1 = 14. For empty input the count is -1, so max keeps it at
        // 0.
        PointArray out = new PointArray(2, Math.max(0, in.length() * (n + gap) - gap));
        for (int i = 0; i < in.length(); i++) {
            for (int d = 0; d < n; d++) {
                out.set(0, i * (n + gap) + d, getAxisLocation(d));
                out.set(1, i * (n + gap) + d, inside(in.get(d, i)));
            }
            if (i > 0 && gap > 0) {
                // The gap slot before point i is the last slot of the block for point i - 1. This
                // only runs when gap is 1, so n + 1 equals n + gap.
                out.set(0, i * (n + 1) - 1, Float.NaN);
                out.set(1, i * (n + 1) - 1, Float.NaN);
            }
        }
        return out;
    }

    /** A point between the axes gives the value on the nearest axis; the other dimensions are unknown. */
    public PointArray inverseTransform(PointArray out) throws NoninvertibleTransformException {
        PointArray in = new PointArray(dimensionCount, out.length());
        for (int i = 0; i < out.length(); i++) {
            // Rounding picks the nearest axis. An x far enough outside the margin rounds to an
            // axis outside 0..n-1, and then every dimension stays NaN.
            int axis = Math.round(fromInside(out.get(0, i)) * (dimensionCount - 1));
            for (int d = 0; d < dimensionCount; d++) {
                in.set(d, i, d == axis ? fromInside(out.get(1, i)) : Float.NaN);
            }
        }
        return in;
    }

    /**
     * @return the transform for the axis of one dimension: the dimension's value goes up the axis
     *         at its x
     */
    public Transform getAxisVersion(final int displayDimension) {
        final float x = getAxisLocation(displayDimension);
        return new Transform() {
            public PointArray transformArray(PointArray in, boolean munge, boolean isPolygonal) {
                PointArray out = new PointArray(2, in.length());
                for (int i = 0; i < in.length(); i++) {
                    out.set(0, i, x);
                    // When the input lacks this dimension, dimension 0 is drawn up the axis
                    // instead.
                    out.set(1, i, inside(displayDimension < in.dimensionCount() ? in.get(displayDimension, i) : in.get(0, i)));
                }
                return out;
            }

            public PointArray inverseTransform(PointArray out) {
                // There are always at least 2 dimensions, and enough of them to hold
                // displayDimension; only that one is set.
                PointArray in = new PointArray(Math.max(2, displayDimension + 1), out.length());
                for (int i = 0; i < out.length(); i++) {
                    in.set(displayDimension, i, fromInside(out.get(1, i)));
                }
                return in;
            }
        };
    }

    /** @return the coordinates of all the dimensions, one per axis */
    public int getMinimumInputCoordinateCount(int count) {
        // At least as many coordinates as there are axes are asked for.
        return Math.max(count, dimensionCount);
    }

    public boolean canClip() {
        return false;
    }
}
