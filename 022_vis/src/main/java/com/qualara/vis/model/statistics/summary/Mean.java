/*
 * Divides the weighted sum of the valid values by their weighted count and reports the result in
 * the variable's own format.
 */
package com.qualara.vis.model.statistics.summary;

import com.qualara.vis.model.statistics.SummaryStatisticResult;
import com.qualara.vis.specification.data.MeasurementLevel;
import com.qualara.vis.specification.statistic.AugmentType;
import com.qualara.vis.util.Range;

/**
 * The weighted mean of the valid values; NaN when there is none.
 */
public class Mean extends SummaryStatistic {

    Mean(AugmentType augment) {
        super(augment);
    }

    public SummaryStatisticResult compute(double[] values, double[] weights, RepresentativeRow row, int[] base,
            double[] baseValues) {
        double count = weightedCount(values, weights);
        // For values {2, 4} with weights {1, 3}, this gives (2 + 12) / 4 = 3.5. If every value is
        // missing, or the weights sum to zero, the result is NaN.
        return new SummaryStatisticResult(count == 0 ? Double.NaN : weightedSum(values, weights) / count);
    }

    public Range getDefaultEmptyRange() {
        // A mean of no cases has no value, so the default range is empty rather than zero.
        return Range.EMPTY;
    }

    public boolean isInterval() {
        return false;
    }

    public boolean formatAsVariable(MeasurementLevel type) {
        return true;
    }

    public void reset() {
    }

    public boolean needsBase() {
        return false;
    }
}
