/*
 * Checks the numeric helpers that smoothers and bins use: weighted least-squares fits (plain,
 * robust, with a fixed intercept, power and piecewise), percentile ranks and index sorts, letter
 * values, monotonic regression, weighted summaries, kernel areas and principal components. Each
 * result is compared with a value worked out by hand.
 */
package com.qualara.vis.util.stats;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.qualara.vis.specification.statistic.SmoothMethodType;

/**
 * The fits, orderings and summaries that smoothers, densities and bins rest on.
 */
public class StatsRulesTest {

    @Test
    public void leastSquaresRecoverModelsAndResistOutliers() {
        // The first five points lie on y = 1 + 2x; the sixth would be 11 on that line, so 111 is
        // an outlier.
        double[][] line = {{0, 1, 2, 3, 4, 5}, {1, 3, 5, 7, 9, 111}};
        // The range 0 to 5 leaves out the sixth point, so the fit recovers intercept 1 and slope 2
        // exactly.
        double[] plain = LinearStat.polynomialWLS(line, null, null, 0, 5, 2, 1, SmoothMethodType.POLYNOMIAL, null, true);
        assertArrayEquals(new double[] {1, 2}, plain, 1e-9);
        // Over all six points, the biweight weights push the outlier down until the slope is back
        // near 2.
        double[] robust = LinearStat.robustWLS(line, null, null, 0, 6, 2, 1, SmoothMethodType.POLYNOMIAL,
                RobustWeightingFunction.BIWEIGHT, null, true);
        assertEquals(2, robust[1], 1e-3);
        // Passing 0.0 instead of null holds the first coefficient at exactly 0.
        double[] fixed = LinearStat.polynomialWLS(line, null, null, 0, 5, 2, 1, SmoothMethodType.POLYNOMIAL, 0.0, true);
        assertEquals(0, fixed[0], 0);
        // These points lie on y = 3x², so the power fit predicts 3 · 3² = 27 at x = 3.
        double[][] power = {{1, 2, 4, 8}, {3, 12, 48, 192}};
        double[] b = LinearStat.polynomialWLS(power, null, null, 0, 4, 2, 1, SmoothMethodType.POWER, null, true);
        assertEquals(27, LinearStat.polynomialPrediction(b, 3, 0, null, 2, 1, SmoothMethodType.POWER), 1e-6);
        // y rises with slope 1 up to the knot at 2 and is flat after it, so the prediction at x =
        // 10 stays at 2.
        double[][] broken = {{0, 1, 2, 3, 4}, {0, 1, 2, 2, 2}};
        double[] kink = LinearStat.polynomialWLS(broken, null, new double[] {2}, 0, 5, 2, 1, SmoothMethodType.PIECEWISE, null, true);
        assertEquals(2, LinearStat.polynomialPrediction(kink, 10, 0, new double[] {2}, 2, 1, SmoothMethodType.PIECEWISE), 1e-9);
        // Two points with the same x cannot fix a line, so the result is NaN.
        assertTrue(Double.isNaN(LinearStat.polynomialWLS(new double[][] {{1, 1}, {2, 3}}, null, null, 0, 2, 2, 1,
                SmoothMethodType.POLYNOMIAL, null, true)[0]));
    }

    @Test
    public void orderStatistics() {
        // Ranks are (rank - 0.5) / n over the four numbers: 10 gives 0.125, the tied 20s share
        // rank 2.5 and give 0.5, and 30 gives 0.875; NaN stays NaN and is not counted.
        double[] y = SSort.prank(new double[] {30, 10, 20, 20, Double.NaN}, null);
        assertArrayEquals(new double[] {0.875, 0.125, 0.5, 0.5, Double.NaN}, y, 1e-12);
        // Returns the indices in ascending order of value: 1 (value 1), 2 (value 3), 0 (value 5).
        assertArrayEquals(new int[] {1, 2, 0}, SSort.indexedDoubleArraySort(new double[] {5, 1, 3}));
        double[][] m = {{3, 1, 2}, {30, 10, 20}};
        // Sorting on row 0 moves row 1 along with it, column by column.
        SSort.doubleMatrixSort(m, 0, 3, 0);
        assertArrayEquals(new double[] {10, 20, 30}, m[1], 0);
        // For nine values the median depth is 5, giving 5, and the fourth depth is (5 + 1) / 2 =
        // 3, giving 3 from below and 7 from above.
        double[][] letters = OrderStat.letterValues(new double[] {1, 2, 3, 4, 5, 6, 7, 8, 9}, null, 0, 9, 2);
        assertEquals(5, letters[0][0], 0);
        assertEquals(3, letters[0][1], 0);
        assertEquals(7, letters[1][1], 0);
        // The out-of-order pair 3, 2 is pooled into its mean, 2.5.
        assertArrayEquals(new double[] {1, 2.5, 2.5, 4}, OrderStat.monotonicRegression(
                new double[] {1, 3, 2, 4}, new double[] {1, 2, 3, 4}), 1e-12);
    }

    @Test
    public void summariesKernelsAndComponents() {
        // The NaN value and its weight of 5 are dropped, so the weighted count is 1 + 1 + 2 = 4
        // and the mean is (1 + 2 + 6) / 4 = 2.25.
        BasicStats stats = new BasicStats(new double[][] {{1, 2, 3, Double.NaN}}, new double[] {1, 1, 2, 5});
        assertEquals(4, stats.getWeightedCount(0), 0);
        assertEquals(2.25, stats.getMean(0), 1e-12);
        // Squared deviations are 1.5625 + 0.0625 + 2 · 0.5625 = 2.75, divided by count - 1 = 3.
        assertEquals(Math.sqrt(2.75 / 3), stats.getSD(0), 1e-12);
        for (KernelFunction k : new KernelFunction[] {KernelFunction.EPANECHNIKOV, KernelFunction.TRICUBE, KernelFunction.GAUSSIAN}) {
            double area = 0;
            // A midpoint sum over -8 to 8 in steps of 0.001 must come to 1 for each kernel, as a
            // density's area does.
            for (double u = -8; u < 8; u += 0.001) {
                area += k.compute(u + 0.0005) * 0.001;
            }
            assertEquals(k.name(), 1, area, 1e-4);
        }
        double[] first = new PrincipalComponents(new double[][] {{1, 2, 3, 4}, {1.1, 1.9, 3.05, 3.95}}, null).getVectors()[0];
        // The two rows are almost collinear, so the first component points along the diagonal (1,
        // 1)/√2, with either sign.
        assertEquals(1, Math.abs(first[0] + first[1]) / Math.sqrt(2), 1e-3);
    }
}
