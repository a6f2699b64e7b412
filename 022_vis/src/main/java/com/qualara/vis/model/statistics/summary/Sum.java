/*
 * Returns the weighted total of a group's values as its summary result, with BasicStats doing the
 * arithmetic. An empty group yields NaN when the augment type is MISSING and goes to BasicStats
 * otherwise.
 */
package com.qualara.vis.model.statistics.summary;

import com.qualara.vis.model.statistics.SummaryStatisticResult;
import com.qualara.vis.specification.data.MeasurementLevel;
import com.qualara.vis.specification.statistic.AugmentType;
import com.qualara.vis.util.Range;
import com.qualara.vis.util.Ranges;
import com.qualara.vis.util.stats.BasicStats;

/**
 * Computes the sum statistic
 */
public class Sum extends SummaryStatistic {
    Sum(AugmentType augment) {
        super(augment);
    }

    @SuppressWarnings("unused")
    public SummaryStatisticResult compute(double[] values, double[] weights, RepresentativeRow ignore, int[] base, double[] baseValues) {
        // With MISSING augmentation an empty group is reported as NaN rather than a sum, so it can
        // be shown as absent.
        if(values.length == 0 && getAugment() == AugmentType.MISSING) {
            return new SummaryStatisticResult(Double.NaN);
        }

        BasicStats stats = new BasicStats(values, weights);

        return new SummaryStatisticResult(stats.getSum(0));
    }

    @Override
    public Range getDefaultEmptyRange() {
        return Ranges.ZERO;
    }

    public boolean isInterval() { return false; }

    @Override
    public boolean formatAsVariable(MeasurementLevel type) {
        return true;
    }

    @Override
    public void reset() {
    }

    @Override
    public boolean needsBase() {
        return false;
    }
}
