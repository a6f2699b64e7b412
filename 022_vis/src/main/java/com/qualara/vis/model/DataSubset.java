package com.qualara.vis.model;

import com.qualara.vis.model.scales.Scale;

/**
 * Data a statistic works on: a value matrix (data[dimension][row]), optional strings of the
 * values, optional weights, and the table rows each row stands for. The values are either data
 * values or values transformed by the scales of their dimensions.
 */
public class DataSubset {

    protected double[][] data;

    protected String[][] strings;

    protected double[] weights;

    protected TableRows rows;

    /**
     * False for a new subset, which means data holds data values.
     */
    private boolean transformed;

    public DataSubset(double[][] data, double[] weights, TableRows rows) {
        this(data, null, weights, rows);
    }

    public DataSubset(double[][] data, String[][] strings, double[] weights, TableRows rows) {
        this.data = data;
        this.strings = strings;
        this.weights = weights;
        this.rows = rows;
    }

    public double[][] getData() {
        return data;
    }

    public String[][] getStrings() {
        return strings;
    }

    public double[] getWeights() {
        return weights;
    }

    public TableRows getRows() {
        return rows;
    }

    public int getLength() {
        // The length comes from rows, not from the data columns.
        return rows.getLength();
    }

    public int getDimensionCount() {
        return data.length;
    }

    public boolean isTransformed() {
        return transformed;
    }

    public void setTransformed(boolean transformed) {
        this.transformed = transformed;
    }

    /** @return whether the rows hold pairs of points (links, schemas) */
    public boolean areCoordsInPairs() {
        // With no table or no geometry type the rows count as not paired.
        return rows.getReference() != null && rows.getReference().getType() != null
                && rows.getReference().getType().areCoordsInPairs();
    }

    /** Transforms the values of each dimension by its scale, unless they are transformed. */
    public void ensureTransformed(Scale[] scales) {
        if (!transformed) {
            convert(scales, true);
            // The flag changes only here and in ensureUntransformed, so repeated calls never
            // transform twice.
            transformed = true;
        }
    }

    /** Turns transformed values back into data values, unless they are data values. */
    public void ensureUntransformed(Scale[] scales) {
        if (transformed) {
            convert(scales, false);
            transformed = false;
        }
    }

    private void convert(Scale[] scales, boolean forward) {
        // Values change in place. Dimensions beyond the scales, and those with null, categorical
        // or non-transforming scales, stay as they are.
        for (int d = 0; d < data.length && d < scales.length; d++) {
            Scale scale = scales[d];
            if (scale == null || scale.isCategorical() || !scale.isTransforming()) {
                continue;
            }
            double[] column = data[d];
            for (int i = 0; i < column.length; i++) {
                column[i] = forward ? scale.transformValue(column[i]) : scale.inverseTransformValue(column[i]);
            }
        }
    }
}
