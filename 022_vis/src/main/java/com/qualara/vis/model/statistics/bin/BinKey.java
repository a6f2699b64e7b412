/*
 * Maps one data row to a multi-dimensional bin, holding an integer bin number and the bin midpoint
 * for each dimension. The constructor sizes both arrays from the bin specs and fills them through
 * build, which reads the row's value from the dimension each spec names. Equality and hashing use
 * only the bin numbers, so rows that land in the same bins collapse to one key in hash-based
 * collections.
 */
package com.qualara.vis.model.statistics.bin;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.Arrays;

class BinKey {
    int[] index;
    double[] location;  // location for this bin (at the midpoint, not the edges)

    /**
     * Significant digits kept when a double is turned into a BigDecimal in getIndex, so tiny
     * floating-point errors are rounded away before dividing.
     */
    private static int precision = 8;

    BinKey(double[][] values, int row, BinSpec[] binSpec) {
        index = new int[binSpec.length];
        location = new double[binSpec.length];
        build(binSpec, values, row);
    }

    protected void build(BinSpec[] binSpec, double[][] values, int row) {
        for(int i = 0; i < binSpec.length; ++i) {
            // A null spec leaves that dimension's index and location at 0.
            if(binSpec[i] != null) {
                setIndexAndLocation(i, values[binSpec[i].dimension][row], binSpec[i]);
            }
        }
    }

    void setIndexAndLocation(int i, double value, BinSpec binSpec) {
        // Fast path for integer min and size; value >= min makes the int cast a floor, e.g. min 0,
        // size 2, value 5 gives near 2.5, index 2, location 5.
        if(isInteger(binSpec.size) && isInteger(binSpec.min) && value >= binSpec.min) {
            double near = (value - binSpec.min) / binSpec.size;
            index[i] = (int) near;
            location[i] = (index[i] + .5) * binSpec.size + binSpec.min;
        } else {
            // Other cases round to 8 digits first: min 0.1, size 0.1, value 0.3 gives
            // 0.19999999999999998 / 0.1, which plain division floors to 1 but this path floors to
            // 2.
            index[i] = getIndex(value, binSpec.min, binSpec.size);
            location[i] = getLocation(index[i], binSpec.min, binSpec.size);
        }
    }

    private static boolean isInteger(double v) {
        return v == (int)v;
    }

    public String toString() {
        String r = "{";
        for(int i = 0; i < index.length; ++i) {
            if(i > 0) {
                r += ", ";
            }
            r += index[i];
        }
        return r + "}";
    }

    /**
     * Locations are ignored because they follow from the index and specs.
     */
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        }
        if(!(o instanceof BinKey)) {
            return false;
        }
        BinKey k = (BinKey) o;
        return Arrays.equals(index, k.index);
    }

    public int hashCode() {
        int r = 13;
        for(int i = 0, len = index.length, v; i < len; i++) {
            v = index[i];
            r = 37 * r + v;
        }
        return r;
    }


    private static int getIndex(double v, double min, double size) {
        return asBigDecimal(v - min).divide(asBigDecimal(size), 0, RoundingMode.FLOOR).intValue();
    }

    private static BigDecimal asBigDecimal(double d) {
        return new BigDecimal(d, new MathContext(precision));
    }

    private static double getLocation(int index, double min, double size) {
        return (index + .5) * size + min;
    }
}
