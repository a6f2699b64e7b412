package com.qualara.vis.util.stats;

/**
 * Order statistics: Tukey's letter values and monotone (isotonic) regression.
 */
public final class OrderStat {

    private OrderStat() {
    }

    /**
     * Letter values of sorted data: the median, the fourths (quartiles), the eighths, ... as far as
     * the given number of letters. Depths follow Tukey: the median at (n + 1) / 2, each next letter at
     * (floor(previous depth) + 1) / 2, n being the total weight; a depth ending in .5 averages two
     * neighbours.
     * @param sorted the values in ascending order
     * @param weights case weights parallel to the values; null for 1 each
     * @return result[0][k] the lower and result[1][k] the upper value of letter k (0 the median)
     */
    public static double[][] letterValues(double[] sorted, double[] weights, int from, int to, int letters) {
        double n = 0;
        for (int i = from; i < to; i++) {
            n += weights == null ? 1 : weights[i];
        }
        double[][] result = new double[2][letters];
        // Example: 10 cases give the median a depth of 5.5 (the mean of the 5th and 6th values),
        // the fourths a depth of 3 and the eighths a depth of 2.
        double depth = (n + 1) / 2;
        for (int k = 0; k < letters; k++) {
            result[0][k] = atDepth(sorted, weights, from, to, depth, false);
            result[1][k] = atDepth(sorted, weights, from, to, depth, true);
            // The fraction is dropped before halving, so 5.5 leads to 3, not 3.25.
            depth = (Math.floor(depth) + 1) / 2;
        }
        return result;
    }

    /** The value at the given depth from the low (or high) end, by cumulative weight. */
    private static double atDepth(double[] sorted, double[] weights, int from, int to, double depth, boolean fromTop) {
        double lower = valueAtCount(sorted, weights, from, to, Math.floor(depth), fromTop);
        // A whole depth takes one value; a depth ending in .5 averages the values at the counts on
        // either side of it.
        if (depth == Math.floor(depth)) {
            return lower;
        }
        return (lower + valueAtCount(sorted, weights, from, to, Math.floor(depth) + 1, fromTop)) / 2;
    }

    private static double valueAtCount(double[] sorted, double[] weights, int from, int to, double count, boolean fromTop) {
        double cumulative = 0;
        for (int j = 0; j < to - from; j++) {
            int i = fromTop ? to - 1 - j : from + j;
            cumulative += weights == null ? 1 : weights[i];
            // With weights, the first case whose cumulative weight reaches the count is the one
            // returned, so one heavy case can cover several counts.
            if (cumulative >= count) {
                return sorted[i];
            }
        }
        // A count beyond the total weight falls back to the farthest value; an empty range gives
        // NaN.
        return to > from ? sorted[fromTop ? from : to - 1] : Double.NaN;
    }

    /**
     * @return the non-decreasing function of x closest to y by least squares (pool adjacent
     *         violators), as fitted values parallel to x and y; cases with a missing x or y get NaN
     */
    public static double[] monotonicRegression(double[] x, double[] y) {
        int n = x.length;
        double[] result = new double[n];
        java.util.Arrays.fill(result, Double.NaN);
        // Double.compare puts NaN x last, and those cases are skipped below.
        int[] order = SSort.indexedDoubleArraySort(x);
        double[] level = new double[n];
        int[] size = new int[n];
        int[] member = new int[n];
        int blocks = 0;
        int count = 0;
        for (int idx : order) {
            if (Double.isNaN(x[idx]) || Double.isNaN(y[idx])) {
                continue;
            }
            member[count++] = idx;
            level[blocks] = y[idx];
            size[blocks] = 1;
            blocks++;
            // New blocks are pooled back while the block before is higher. The pooled level is the
            // size-weighted mean, so y values 3 then 1 become one block of level 2 and size 2.
            while (blocks > 1 && level[blocks - 2] > level[blocks - 1]) {
                int s = size[blocks - 2] + size[blocks - 1];
                level[blocks - 2] = (level[blocks - 2] * size[blocks - 2] + level[blocks - 1] * size[blocks - 1]) / s;
                size[blocks - 2] = s;
                blocks--;
            }
        }
        // member holds the used indices in x order, and blocks cover consecutive members, so k
        // walks the blocks and the members in step.
        for (int b = 0, k = 0; b < blocks; b++) {
            for (int j = 0; j < size[b]; j++) {
                result[member[k++]] = level[b];
            }
        }
        return result;
    }
}
