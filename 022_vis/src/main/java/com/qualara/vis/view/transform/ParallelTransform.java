package com.qualara.vis.view.transform;

import com.qualara.vis.util.PointArray;

import java.awt.geom.NoninvertibleTransformException;

/**
 * Parallel coordinates: each dimension of the data is a vertical axis, the axes spread evenly
 * from left to right. A point of n dimensions becomes n points (one on each axis, at the height
 * of its value there), which, joined, give the point's line across the axes. The output holds
 * the n points of the first input point, then those of the second, and so on.
 */
public class ParallelTransform extends Transform {

    private final int dimensionCount;

    /** @param dimensionCount the number of axes (dimensions of the data) */
    public ParallelTransform(int dimensionCount) {
        this.dimensionCount = dimensionCount;
    }

    public int getDimensionCount() {
        return dimensionCount;
    }

    /** @return the horizontal place (0..1) of the axis of the given dimension */
    public float getAxisPosition(int dimension) {
        return dimensionCount <= 1 ? 0.5f : (float) dimension / (dimensionCount - 1);
    }

    @Override
    public PointArray transformArray(PointArray in, boolean munge, boolean isPolygonal) {
        int n = Math.min(dimensionCount, in.dimensionCount());
        PointArray out = new PointArray(2, in.length() * n);
        for (int p = 0; p < in.length(); p++) {
            for (int d = 0; d < n; d++) {
                out.set(0, p * n + d, getAxisPosition(d));
                out.set(1, p * n + d, in.get(d, p));
            }
        }
        return out;
    }

    /** The values are read back from the points on the axes, n points making one input point. */
    @Override
    public PointArray inverseTransform(PointArray out) throws NoninvertibleTransformException {
        int n = dimensionCount;
        if (n < 1 || out.length() % n != 0) {
            throw new NoninvertibleTransformException("not a whole number of lines across " + n + " axes");
        }
        PointArray in = new PointArray(n, out.length() / n);
        for (int p = 0; p < in.length(); p++) {
            for (int d = 0; d < n; d++) {
                in.set(d, p, out.get(1, p * n + d));
            }
        }
        return in;
    }

    /** Straight lines between the axes stay straight. */
    @Override
    public boolean canClip() {
        return true;
    }

    /**
     * @param dimension the dimension of the axis
     * @return the transform of that axis: its values run up the axis at the axis's place
     */
    public Transform getAxisVersion(int dimension) {
        return new AxisVersion(dimension);
    }

    private final class AxisVersion extends Transform {

        private final int dimension;

        AxisVersion(int dimension) {
            this.dimension = dimension;
        }

        @Override
        public PointArray transformArray(PointArray in, boolean munge, boolean isPolygonal) {
            PointArray out = new PointArray(Math.max(2, in.dimensionCount()), in.length());
            for (int p = 0; p < in.length(); p++) {
                for (int d = 2; d < in.dimensionCount(); d++) {
                    out.set(d, p, in.get(d, p));
                }
                out.set(0, p, getAxisPosition(dimension));
                out.set(1, p, dimension < in.dimensionCount() ? in.get(dimension, p) : 0);
            }
            return out;
        }

        @Override
        public PointArray inverseTransform(PointArray out) throws NoninvertibleTransformException {
            PointArray in = new PointArray(Math.max(dimension + 1, out.dimensionCount()), out.length());
            for (int p = 0; p < out.length(); p++) {
                in.set(dimension, p, out.get(1, p));
            }
            return in;
        }
    }
}
