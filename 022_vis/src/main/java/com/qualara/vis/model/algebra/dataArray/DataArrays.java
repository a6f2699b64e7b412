package com.qualara.vis.model.algebra.dataArray;

import com.qualara.vis.util.format.Format;

import java.util.Arrays;

/**
 * Makes columns.
 */
public final class DataArrays {

    private DataArrays() {
    }

    public static DataArray createDoubleArray(double[] values, Format format) {
        return new DataArray(values, format);
    }

    /** @param codes category codes 1, 2, ... of the labels (NaN: missing) */
    public static DataArray createStringArray(double[] codes, String[] labels, Format format) {
        return new StringArray(codes, labels, format);
    }

    /**
     * @param categorical whether the value is a category (labelled by its formatted value) rather
     *        than a number
     */
    public static DataArray createConstantArray(double value, int length, Format format, boolean categorical) {
        double[] values = new double[length];
        if (categorical) {
            Arrays.fill(values, 1);
            // A categorical constant is one category: every code is 1, and its only label is the
            // value formatted as a numeric column would. For example, 2.0 with no format gives the
            // label "2".
            return new StringArray(values, new String[] {new DataArray(values, format).doubleToString(value)}, format);
        }
        // With length 0 the result is an empty column; for a categorical one, its single label is
        // still present.
        Arrays.fill(values, value);
        return new DataArray(values, format);
    }
}
