package com.qualara.vis.view.transform;

import com.qualara.vis.util.PointArray;

import java.awt.geom.NoninvertibleTransformException;

/**
 * Parallel coordinates: dimension d (0..1) is drawn on a vertical axis at x = d / (n - 1), so a
 * point of n dimensions becomes n points, one on each axis, to be joined in order.
 */
public class ParallelTransform extends Transform {

    private final int dimensionCount;

    /** @param dimensionCount the number of axes (at least 2) */
    public ParallelTransform(int dimensionCount) {
        this.dimensionCount = Math.max(2, dimensionCount);
    }

    /** @return the x of the axis of a dimension */
    public float getAxisLocation(int dimension) {
        return (float) dimension / (dimensionCount - 1);
    }

    /** Each point of n dimensions gives n points in 2-D; point i, axis d lands at index i * n + d. */
    public PointArray transformArray(PointArray in, boolean munge, boolean isPolygonal) {
        int n = Math.min(dimensionCount, in.dimensionCount());
        PointArray out = new PointArray(2, in.length() * n);
        for (int i = 0; i < in.length(); i++) {
            for (int d = 0; d < n; d++) {
                out.set(0, i * n + d, getAxisLocation(d));
                out.set(1, i * n + d, in.get(d, i));
            }
        }
        return out;
    }

    /** A point between the axes gives the value on the nearest axis; the other dimensions are unknown. */
    public PointArray inverseTransform(PointArray out) throws NoninvertibleTransformException {
        PointArray in = new PointArray(dimensionCount, out.length());
        for (int i = 0; i < out.length(); i++) {
            int axis = Math.round(out.get(0, i) * (dimensionCount - 1));
            for (int d = 0; d < dimensionCount; d++) {
                in.set(d, i, d == axis ? out.get(1, i) : Float.NaN);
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
                    out.set(1, i, displayDimension < in.dimensionCount() ? in.get(displayDimension, i) : in.get(0, i));
                }
                return out;
            }

            public PointArray inverseTransform(PointArray out) {
                PointArray in = new PointArray(Math.max(2, displayDimension + 1), out.length());
                for (int i = 0; i < out.length(); i++) {
                    in.set(displayDimension, i, out.get(1, i));
                }
                return in;
            }
        };
    }

    public boolean canClip() {
        return false;
    }
}
