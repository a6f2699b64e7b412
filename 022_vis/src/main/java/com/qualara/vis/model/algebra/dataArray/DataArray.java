package com.qualara.vis.model.algebra.dataArray;

import com.qualara.vis.util.IntList;
import com.qualara.vis.util.format.Format;

import java.util.Collections;
import java.util.List;

/**
 * One column of a table: a double per row (NaN when missing) with the format of its values. A
 * categorical column (StringArray) holds category codes 1, 2, ... that stand for its labels.
 */
public class DataArray {

    /** The categories a column's codes stand for. */
    public interface CategoryMapper {

        /** @return the labels of codes 1, 2, ... in order */
        List<String> getCategories();
    }

    /**
     * This array is shared with getValues and subclasses and is not copied, so a write through
     * getValues changes the column.
     */
    protected final double[] values;

    private final Format format;

    DataArray(double[] values, Format format) {
        this.values = values;
        this.format = format;
    }

    public int size() {
        return values.length;
    }

    public double getValue(int row) {
        return values[row];
    }

    public double[] getValues() {
        return values;
    }

    public Format getFormat() {
        return format;
    }

    public boolean isCategorical() {
        return false;
    }

    public boolean isMissing(int row) {
        return Double.isNaN(values[row]);
    }

    /** @return the categories; none for a numeric column */
    public CategoryMapper getCategoryMapper() {
        return new CategoryMapper() {
            public List<String> getCategories() {
                return Collections.emptyList();
            }
        };
    }

    /** @return the string of a value (its label for a code), null for a missing value */
    public String doubleToString(double value) {
        if (Double.isNaN(value)) {
            return null;
        }
        if (format == null) {
            // With no format, whole numbers print without a decimal point (3.0 gives "3").
            // Fractions and values of 1e15 or more use Double.toString, so the long cast never
            // overflows.
            return value == Math.rint(value) && Math.abs(value) < 1e15 ? Long.toString((long) value)
                    : Double.toString(value);
        }
        return format.format(value).toString();
    }

    public String getString(int row) {
        return doubleToString(values[row]);
    }

    public String[] getStrings() {
        String[] result = new String[values.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = getString(i);
        }
        return result;
    }

    /** @return the order of two rows: by value, missing values last */
    public int compare(int a, int b) {
        double x = values[a];
        double y = values[b];
        // NaN sorts after every number and equal to another NaN, which keeps the order consistent
        // for sorting.
        if (Double.isNaN(x) || Double.isNaN(y)) {
            return Double.isNaN(x) ? (Double.isNaN(y) ? 0 : 1) : -1;
        }
        return Double.compare(x, y);
    }

    /** @return the kept rows, in the order of rows */
    public DataArray filter(IntList rows) {
        return new DataArray(pick(rows), format);
    }

    /**
     * Rows are taken in the list's order, and a row may appear twice. StringArray uses this to
     * keep its labels around the picked codes.
     */
    double[] pick(IntList rows) {
        double[] kept = new double[rows.size()];
        for (int i = 0; i < kept.length; i++) {
            kept[i] = values[rows.get(i)];
        }
        return kept;
    }

    /** @return this column followed by the rows of another of the same kind */
    public DataArray append(DataArray other) {
        // The result keeps this column's format; the other's format is dropped.
        return new DataArray(concat(values, other.values), format);
    }

    static double[] concat(double[] a, double[] b) {
        double[] result = new double[a.length + b.length];
        System.arraycopy(a, 0, result, 0, a.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }
}
