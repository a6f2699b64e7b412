package com.qualara.vis.util;

import java.util.Comparator;

/**
 * A list of points held by dimension: column d holds coordinate d of every point, row i is point i.
 * Columns are returned live; rows are copied. NaN marks a missing coordinate.
 */
public class PointArray implements Cloneable, TolerantlyComparable {

    /**
     * data[dimension][point]. length() reports the length of column 0 for all columns.
     */
    private float[][] data;

    /** Makes dimensions x length points, all zero. */
    public PointArray(int dimensions, int length) {
        data = new float[dimensions][length];
    }

    /** Wraps the given columns (data[dimension][point]); they are not copied. */
    public PointArray(float[][] data) {
        this.data = data;
    }

    public int dimensionCount() {
        return data.length;
    }

    /** @return the number of points */
    public int length() {
        // With no dimensions there are no points.
        return data.length == 0 ? 0 : data[0].length;
    }

    public float get(int dimension, int row) {
        return data[dimension][row];
    }

    public void set(int dimension, int row, float value) {
        data[dimension][row] = value;
    }

    /** @return the live column of the given dimension */
    public float[] getColumn(int dimension) {
        // Writes into the returned column change this array.
        return data[dimension];
    }

    /** @return the live columns */
    public float[][] getData() {
        return data;
    }

    /** @return a copy of the coordinates of point row */
    public float[] getRow(int row) {
        float[] result = new float[data.length];
        for (int d = 0; d < data.length; d++) {
            result[d] = data[d][row];
        }
        return result;
    }

    /** Sets the coordinates of point row from the values given (as many as both have). */
    public void setRow(int row, float[] values) {
        // Dimensions without a value, and values without a dimension, are left out.
        for (int d = 0; d < data.length && d < values.length; d++) {
            data[d][row] = values[d];
        }
    }

    /** Copies point fromRow of source into point row of this array. */
    public void copyRow(int row, PointArray source, int fromRow) {
        for (int d = 0; d < data.length && d < source.data.length; d++) {
            data[d][row] = source.data[d][fromRow];
        }
    }

    /**
     * Copies the other's points into the front of this array (as many dimensions and points as
     * both have); the rest of this array is left as it is.
     */
    public void fillFrom(PointArray other) {
        for (int d = 0; d < data.length && d < other.data.length; d++) {
            // Copies only the overlap: a 3-point source fills points 0 to 2 of a 5-point array and
            // leaves 3 and 4.
            System.arraycopy(other.data[d], 0, data[d], 0, Math.min(data[d].length, other.data[d].length));
        }
    }

    /** @return a new array with copies of points start (included) to end (excluded) */
    public PointArray getSubArray(int start, int end) {
        // start must not exceed end; a negative count fails when the array is made.
        float[][] sub = new float[data.length][end - start];
        for (int d = 0; d < data.length; d++) {
            System.arraycopy(data[d], start, sub[d], 0, end - start);
        }
        return new PointArray(sub);
    }

    /** @return whether no coordinate of point row is NaN */
    public boolean isValid(int row) {
        for (float[] column : data) {
            if (Float.isNaN(column[row])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares point row with the given point on every dimension but 1 (y), in dimension order.
     * @return negative, zero or positive as the row sorts before, with or after the point
     */
    public int compareRowIgnoringY(int row, float[] point) {
        for (int d = 0; d < data.length && d < point.length; d++) {
            // Dimension 1 is skipped, so (1, 5) and (1, 9) compare as equal.
            if (d == 1) {
                continue;
            }
            int c = compareDoubles(data[d][row], point[d]);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /** @return whether points a and b have the same coordinates */
    public boolean rowsAreEqual(int a, int b) {
        for (float[] column : data) {
            // Compared through compareDoubles, so NaN equals NaN and 0.0 equals -0.0, unlike with
            // ==.
            if (compareDoubles(column[a], column[b]) != 0) {
                return false;
            }
        }
        return true;
    }

    /** @return whether the other array holds as many points with coordinates equal within the tolerance */
    public boolean equals(Object o, double tolerance) {
        if (!(o instanceof PointArray)) {
            return false;
        }
        PointArray other = (PointArray) o;
        // Shapes must match exactly before any value is compared within the tolerance.
        if (other.dimensionCount() != dimensionCount() || other.length() != length()) {
            return false;
        }
        for (int d = 0; d < data.length; d++) {
            for (int i = 0; i < data[d].length; i++) {
                if (!Tolerance.equals(data[d][i], other.data[d][i], tolerance)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Orders two coordinates; NaN sorts after every number and equals NaN. */
    public static int compareDoubles(double a, double b) {
        // 0.0 == -0.0 holds, so both zeros become 0.0 and compare equal; Double.compare alone puts
        // -0.0 first. NaN is greater than every number and equal to itself.
        return Double.compare(a == 0.0 ? 0.0 : a, b == 0.0 ? 0.0 : b);
    }

    public Object clone() {
        PointArray copy;
        try {
            copy = (PointArray) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, as the class implements Cloneable.
            throw new InternalError(e);
        }
        // super.clone() shares the columns, so each one is cloned and the copy shares no array
        // with the original.
        copy.data = new float[data.length][];
        for (int d = 0; d < data.length; d++) {
            copy.data[d] = data[d].clone();
        }
        return copy;
    }

    /**
     * Orders point indices of an array by their coordinates, dimension by dimension, optionally
     * leaving out dimension 1 (y).
     */
    public static final class PointComparator implements Comparator<Integer> {
        private final PointArray points;
        private final boolean ignoreY;

        public PointComparator(PointArray points, boolean ignoreY) {
            this.points = points;
            this.ignoreY = ignoreY;
        }

        /**
         * Equal points give 0, so a stable sort keeps them in index order. With ignoreY set, this
         * is the same order as compareRowIgnoringY.
         */
        public int compare(Integer i, Integer j) {
            for (int d = 0; d < points.data.length; d++) {
                if (ignoreY && d == 1) {
                    continue;
                }
                int c = compareDoubles(points.data[d][i], points.data[d][j]);
                if (c != 0) {
                    return c;
                }
            }
            return 0;
        }
    }
}
