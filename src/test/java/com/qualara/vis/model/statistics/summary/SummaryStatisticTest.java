/*
 * Exercises SummaryStatistic through its factory. Each test builds an instance from a
 * SummaryStatisticSpecification of one SummaryType, passes it values with optional weights, base
 * indices and base values, and reads the result array. The two helpers fill in the arguments that
 * most cases leave null. The cumulative case keeps its own instance because its result depends on
 * earlier compute calls until reset is called.
 */
package com.qualara.vis.model.statistics.summary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qualara.vis.specification.statistic.SummaryStatisticSpecification;
import com.qualara.vis.specification.statistic.SummaryType;

import org.junit.Test;

/**
 * The summaries of a group of values that bars, lines and aesthetics show.
 */
public class SummaryStatisticTest {

    private static final double NaN = Double.NaN;

    /**
     * Always passes false as the second factory argument. The range test shows that false makes
     * RANGE return both bounds rather than their width. The third compute argument is null in
     * every call in this file.
     */
    private static double[] compute(SummaryType type, double[] values, double[] weights, int[] base, double[] baseValues) {
        SummaryStatistic summary = SummaryStatistic.getInstance(new SummaryStatisticSpecification(type), false);
        return summary.compute(values, weights, null, base, baseValues).getValues();
    }

    /**
     * Reads only the first result, which is the whole answer for every type that yields a single
     * number.
     */
    private static double one(SummaryType type, double[] values, double[] weights) {
        return compute(type, values, weights, null, null)[0];
    }

    @Test
    public void meanCountAndSumSkipMissingValuesAndWeighTheRest() {
        // The NaN is skipped, so the mean is (2 + 4 + 9) / 3 = 5, the count is 3 and the sum is
        // 15.
        double[] values = {2, NaN, 4, 9};
        assertEquals(5, one(SummaryType.MEAN, values, null), 1e-12);
        // Weights 1 and 3 give (2·1 + 4·3) / 4 = 3.5, a weighted mean, where the plain mean would
        // be 3.
        assertEquals((2 * 1 + 4 * 3) / 4.0, one(SummaryType.MEAN, new double[] {2, 4}, new double[] {1, 3}), 1e-12);
        assertEquals(3, one(SummaryType.COUNT, values, null), 0);
        assertEquals(15, one(SummaryType.SUM, values, null), 0);
        // With every value missing, the mean is NaN rather than zero.
        assertTrue(Double.isNaN(one(SummaryType.MEAN, new double[] {NaN}, null)));
    }

    @Test
    public void orderSummariesAndRanges() {
        double[] values = {7, 1, 3, 3, 10};
        // Sorted, the values are 1, 3, 3, 7, 10, so the middle value 3 is the median. With an even
        // count, {1, 3} gives their average, 2.
        assertEquals(3, one(SummaryType.MEDIAN, values, null), 0);
        assertEquals(2, one(SummaryType.MEDIAN, new double[] {1, 3}, null), 0);
        // 3 is the only value that occurs twice.
        assertEquals(3, one(SummaryType.MODE, values, null), 0);
        assertEquals(1, one(SummaryType.MIN, values, null), 0);
        assertEquals(10, one(SummaryType.MAX, values, null), 0);
        assertArrayEquals(new double[] {1, 10}, compute(SummaryType.RANGE, values, null, null, null), 0);
        // With true as the second factory argument, RANGE collapses to one value, 10 − 1 = 9.
        SummaryStatistic width = SummaryStatistic.getInstance(new SummaryStatisticSpecification(SummaryType.RANGE), true);
        assertArrayEquals(new double[] {9}, width.compute(values, null, null, null, null).getValues(), 0);
    }

    @Test
    public void sharesAreOfTheBaseAndCumulativeSummariesRunOn() {
        int[] base = {0, 1, 2, 3};
        double[] baseWeights = {1, 1, 1, 1};
        // Two cases out of a base of four equally weighted cases make 50 percent, and one case
        // makes a fraction of 0.25.
        assertEquals(50, compute(SummaryType.PERCENT_COUNT, new double[] {5, 6}, null, base, baseWeights)[0], 1e-12);
        assertEquals(0.25, compute(SummaryType.FRACTION, new double[] {1}, null, base, new double[] {1, 1, 1, 1})[0], 1e-12);
        // The running count carries across calls: 2 cases from the first call plus 3 from the
        // second give 5. After reset, the next call starts again and gives 1.
        SummaryStatistic running = SummaryStatistic.getInstance(new SummaryStatisticSpecification(SummaryType.CUMULATIVE_COUNT), false);
        running.compute(new double[] {1, 1}, null, null, null, null);
        assertEquals(5, running.compute(new double[] {1, 1, 1}, null, null, null, null).getValues()[0], 0);
        running.reset();
        assertEquals(1, running.compute(new double[] {1}, null, null, null, null).getValues()[0], 0);
        assertTrue(running.countsCases());
    }
}
