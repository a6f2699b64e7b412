package com.qualara.vis.util;

import java.util.Arrays;

/**
 * A map key made of the values of one row across the columns of data[column][row], optionally
 * leaving one column out. Keys compare column by column (NaN last).
 */
public final class DoubleArrayKey implements Comparable<Object> {

    private final double[] values;

    /**
     * @param mask the column left out of the key; -1 for none
     */
    public DoubleArrayKey(double[][] data, int row, int mask) {
        // A mask outside the columns keeps them all. With three columns and mask 1, the key holds
        // data[0][row] and data[2][row].
        values = new double[mask >= 0 && mask < data.length ? data.length - 1 : data.length];
        for (int c = 0, k = 0; c < data.length; c++) {
            if (c != mask) {
                values[k++] = data[c][row];
            }
        }
    }

    public int compareTo(Object o) {
        // Any other type throws ClassCastException.
        DoubleArrayKey other = (DoubleArrayKey) o;
        for (int i = 0; i < values.length && i < other.values.length; i++) {
            // NaN sorts after every number, and -0.0 before 0.0.
            int c = Double.compare(values[i], other.values[i]);
            if (c != 0) {
                return c;
            }
        }
        // When one key is a prefix of the other, the shorter one sorts first.
        return Integer.compare(values.length, other.values.length);
    }

    public boolean equals(Object o) {
        // Arrays.equals treats NaN as equal to NaN, which agrees with compareTo and hashCode.
        return o instanceof DoubleArrayKey && Arrays.equals(values, ((DoubleArrayKey) o).values);
    }

    public int hashCode() {
        return Arrays.hashCode(values);
    }

    public String toString() {
        return Arrays.toString(values);
    }
}
