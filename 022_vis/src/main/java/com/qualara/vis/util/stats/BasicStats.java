package com.qualara.vis.util.stats;

import java.util.Arrays;
import java.util.List;

/**
 * Weighted summary statistics of each column of data[column][row]: count (sum of weights), sum,
 * mean, standard deviation, minimum and maximum. Rows with a missing value or no positive weight
 * do not count for that column.
 */
public class BasicStats {

    private final double[] count;
    private final double[] sum;
    private final double[] mean;
    private final double[] sd;
    private final double[] min;
    private final double[] max;

    /** Statistics of one column, as column 0. */
    public BasicStats(double[] values, double[] weights) {
        this(new double[][] {values}, weights);
    }

    public BasicStats(double[][] data, double[] weights) {
        // The row count comes from the first column. With no columns, nothing is read.
        this(data, weights, 0, data.length == 0 ? 0 : data[0].length);
    }

    /** Statistics of the rows from (included) to to (excluded). */
    public BasicStats(double[][] data, double[] weights, int from, int to) {
        // Rows from to to must exist in every column, and in weights when given.
        int n = data.length;
        count = new double[n];
        sum = new double[n];
        mean = new double[n];
        sd = new double[n];
        min = new double[n];
        max = new double[n];
        for (int c = 0; c < n; c++) {
            double w = 0, s = 0, lo = Double.POSITIVE_INFINITY, hi = Double.NEGATIVE_INFINITY;
            for (int r = from; r < to; r++) {
                double v = data[c][r];
                // Without weights every row weighs 1, so the count is the number of usable rows.
                double wt = weights == null ? 1 : weights[r];
                // !(wt > 0) also drops NaN weights, since NaN compares false.
                if (Double.isNaN(v) || !(wt > 0)) {
                    continue;
                }
                w += wt;
                s += wt * v;
                lo = Math.min(lo, v);
                hi = Math.max(hi, v);
            }
            // With no usable row the mean is NaN. Values 4 and 10 with weights 2 and 1 give (8 +
            // 10) / 3 = 6.
            double m = w > 0 ? s / w : Double.NaN;
            double ss = 0;
            // The second pass uses the finished mean and skips exactly the rows the first pass
            // skipped. For the example above, ss = 2·4 + 16 = 24, the variance is 24 / 2 = 12, and
            // the sd is about 3.46.
            for (int r = from; r < to; r++) {
                double v = data[c][r];
                double wt = weights == null ? 1 : weights[r];
                if (!Double.isNaN(v) && wt > 0) {
                    ss += wt * (v - m) * (v - m);
                }
            }
            count[c] = w;
            sum[c] = s;
            mean[c] = m;
            // weights count cases, so the variance divides by the case count less one
            sd[c] = w > 1 ? Math.sqrt(ss / (w - 1)) : Double.NaN;
            // min and max start at the infinities, so a column with no usable row reports NaN.
            min[c] = w > 0 ? lo : Double.NaN;
            max[c] = w > 0 ? hi : Double.NaN;
        }
    }

    public double getWeightedCount(int column) {
        return count[column];
    }

    public double getSum(int column) {
        return sum[column];
    }

    public double getMean(int column) {
        return mean[column];
    }

    public double getSD(int column) {
        return sd[column];
    }

    public double getMin(int column) {
        return min[column];
    }

    public double getMax(int column) {
        return max[column];
    }

    /** @return the minimum and the maximum */
    public List<Double> getRange(int column) {
        return Arrays.asList(min[column], max[column]);
    }
}
