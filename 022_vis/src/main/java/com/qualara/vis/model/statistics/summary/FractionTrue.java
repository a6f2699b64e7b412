/*
 * Divides the weighted sum of 0/1 values by their weighted count, giving the share of true values
 * within the group itself rather than against a base.
 */
package com.qualara.vis.model.statistics.summary;

import com.qualara.vis.model.statistics.SummaryStatisticResult;
import com.qualara.vis.specification.data.MeasurementLevel;
import com.qualara.vis.specification.statistic.AugmentType;
import com.qualara.vis.util.Range;
import com.qualara.vis.util.Ranges;

/**
 * The weighted share of true values in the group (values are 1 for true, 0 for false).
 */
public class FractionTrue extends SummaryStatistic {

    FractionTrue(AugmentType augment) {
        super(augment);
    }

    public SummaryStatisticResult compute(double[] values, double[] weights, RepresentativeRow row, int[] base,
            double[] baseValues) {
        // Only non-missing values form the denominator. For values {1, 0, 1, NaN} with no weights,
        // the result is 2/3. An all-missing group gives NaN.
        double count = weightedCount(values, weights);
        return new SummaryStatisticResult(count == 0 ? Double.NaN : weightedSum(values, weights) / count);
    }

    public Range getDefaultEmptyRange() {
        // A share always lies between 0 and 1, so an empty group uses the unit range.
        return Ranges.UNIT;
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
        return false;
    }
}
