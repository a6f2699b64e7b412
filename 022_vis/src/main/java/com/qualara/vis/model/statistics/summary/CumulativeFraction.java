/*
 * Adds each group's weighted count or sum to a total that persists across calls. It then divides
 * that total by the group's base total and scales the result, so it needs the base and a reset()
 * before each pass.
 */
package com.qualara.vis.model.statistics.summary;

import com.qualara.vis.model.statistics.SummaryStatisticResult;
import com.qualara.vis.specification.data.MeasurementLevel;
import com.qualara.vis.specification.statistic.AugmentType;
import com.qualara.vis.util.Range;
import com.qualara.vis.util.Ranges;

/**
 * A running total over the groups (of weighted counts or sums) as a share of the base total,
 * times a multiplier (1 or 100). reset() starts again from 0.
 */
public class CumulativeFraction extends SummaryStatistic {

    private final boolean counting;

    private final double multiplier;

    /**
     * This value carries over between compute calls until reset() sets it back to 0.
     */
    private double total;

    CumulativeFraction(AugmentType augment, boolean counting, double multiplier) {
        super(augment);
        this.counting = counting;
        this.multiplier = multiplier;
    }

    public SummaryStatisticResult compute(double[] values, double[] weights, RepresentativeRow row, int[] base,
            double[] baseValues) {
        total += counting ? weightedCount(values, weights) : weightedSum(values, weights);
        // The base total is computed anew on each call and is not accumulated.
        double baseTotal = baseTotal(row, base, baseValues);
        // For counts of 1 and then 3 against a base of 8, with multiplier 100, this gives 12.5 and
        // then 50. A zero base gives NaN, and so does a NaN base (no base rows and no reporter).
        return new SummaryStatisticResult(baseTotal == 0 ? Double.NaN : multiplier * total / baseTotal);
    }

    public Range getDefaultEmptyRange() {
        return Ranges.ZERO;
    }

    public boolean isInterval() {
        return false;
    }

    public boolean formatAsVariable(MeasurementLevel type) {
        return false;
    }

    public void reset() {
        total = 0;
    }

    public boolean needsBase() {
        return true;
    }

    public boolean countsCases() {
        return counting;
    }
}
