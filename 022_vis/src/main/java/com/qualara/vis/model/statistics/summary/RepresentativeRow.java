package com.qualara.vis.model.statistics.summary;

/**
 * The position values of the row that stands for a summarized group; rows of the data match it
 * when they have the same value in a dimension.
 */
public class RepresentativeRow {

    private final double[] values;

    public RepresentativeRow(double[] values) {
        this.values = values;
    }

    /** @return whether the row's value in the dimension is the given one (missing matches missing) */
    public boolean matches(int dimension, double value) {
        double own = values[dimension];
        // NaN never equals itself under ==, so the second test is what lets a missing value match
        // a missing one.
        return own == value || (Double.isNaN(own) && Double.isNaN(value));
    }
}
