/*
 * Divides one group's weighted count or sum by the total weight of its base rows and scales the
 * result. Unlike the cumulative variant, nothing carries between calls.
 */
package com.qualara.vis.model.statistics.summary;

import com.qualara.vis.model.statistics.SummaryStatisticResult;
import com.qualara.vis.specification.data.MeasurementLevel;
import com.qualara.vis.specification.statistic.AugmentType;
import com.qualara.vis.util.Range;
import com.qualara.vis.util.Ranges;

/**
 * The group's share of its base: its weighted count (or sum) over the total weight of the base
 * rows, times a multiplier (1 for a fraction, 100 for a percent).
 */
public class Fraction extends SummaryStatistic {

    private final boolean counting;

    private final double multiplier;

    Fraction(AugmentType augment, boolean counting, double multiplier) {
        super(augment);
        this.counting = counting;
        this.multiplier = multiplier;
    }

    public SummaryStatisticResult compute(double[] values, double[] weights, RepresentativeRow row, int[] base,
            double[] baseValues) {
        // Missing values are left out of the part. In sum mode each value is multiplied by its
        // weight, and a null weights array counts each case once.
        double part = counting ? weightedCount(values, weights) : weightedSum(values, weights);
        double total = baseTotal(row, base, baseValues);
        // A part of 3 against base weights totalling 12 with multiplier 100 gives 25. A base total
        // of zero gives NaN instead of dividing by zero.
        return new SummaryStatisticResult(total == 0 ? Double.NaN : multiplier * part / total);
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
    }

    public boolean needsBase() {
        // Returns true, so callers must supply base rows or a reporter. Without either, the base
        // total is NaN.
        return true;
    }

    public boolean countsCases() {
        return counting;
    }
}
