package com.qualara.vis.model.statistics;

/**
 * The value(s) a summary statistic computes for one group: one value, or the two ends of an
 * interval.
 */
public class SummaryStatisticResult {

    private final double[] values;

    /**
     * The array is kept as given and returned as is, so changes to it show through.
     */
    public SummaryStatisticResult(double... values) {
        this.values = values;
    }

    public double[] getValues() {
        return values;
    }
}
