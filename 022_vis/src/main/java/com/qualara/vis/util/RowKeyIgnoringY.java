package com.qualara.vis.util;

import java.util.Arrays;

/**
 * A map key made of one point of a point array, leaving out its y coordinate, so points that
 * differ only in y are equal keys.
 */
public final class RowKeyIgnoringY {

    private final float[] values;

    public RowKeyIgnoringY(PointArray points, int yDimension, int row) {
        int n = points.dimensionCount();
        // A yDimension outside 0..n-1 keeps every coordinate. For example, with 3 dimensions and
        // yDimension 1, the key is {v0, v2}.
        values = new float[yDimension >= 0 && yDimension < n ? n - 1 : n];
        for (int d = 0, k = 0; d < n; d++) {
            if (d != yDimension) {
                values[k++] = points.get(d, row);
            }
        }
    }

    public boolean equals(Object o) {
        // Arrays.equals compares floats by their bits: NaN equals NaN, but 0.0 and -0.0 differ.
        return o instanceof RowKeyIgnoringY && Arrays.equals(values, ((RowKeyIgnoringY) o).values);
    }

    public int hashCode() {
        return Arrays.hashCode(values);
    }
}
