/*
 * Sums the weights of the non-missing values in a group and reports the total as a count of cases.
 */
package com.qualara.vis.model.statistics.summary;

import com.qualara.vis.model.statistics.SummaryStatisticResult;
import com.qualara.vis.specification.data.MeasurementLevel;
import com.qualara.vis.specification.statistic.AugmentType;
import com.qualara.vis.util.Range;
import com.qualara.vis.util.Ranges;

/**
 * The weighted number of valid values.
 */
public class Count extends SummaryStatistic {

    Count(AugmentType augment) {
        super(augment);
    }

    public SummaryStatisticResult compute(double[] values, double[] weights, RepresentativeRow row, int[] base,
            double[] baseValues) {
        // NaN values are skipped, and null weights count 1 each. For example, values {3, NaN, 5}
        // with weights {2, 1, 1} give 3.
        return new SummaryStatisticResult(weightedCount(values, weights));
    }

    public Range getDefaultEmptyRange() {
        // A group with no cases counts zero, so the empty range sits at zero.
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
        return false;
    }

    /**
     * Reports true, which tells callers that this statistic counts cases.
     */
    public boolean countsCases() {
        return true;
    }
}
