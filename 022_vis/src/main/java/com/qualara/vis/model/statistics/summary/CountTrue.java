package com.qualara.vis.model.statistics.summary;

import com.qualara.vis.model.statistics.SummaryStatisticResult;
import com.qualara.vis.specification.statistic.AugmentType;

/**
 * The weighted number of true values (values are 1 for true, 0 for false).
 */
public class CountTrue extends Count {

    CountTrue(AugmentType augment) {
        super(augment);
    }

    public SummaryStatisticResult compute(double[] values, double[] weights, RepresentativeRow row, int[] base,
            double[] baseValues) {
        // Values are 1 or 0, so their weighted sum is the weighted number of true values.
        return new SummaryStatisticResult(weightedSum(values, weights));
    }

    /**
     * A sum of flags, not a count of cases.
     */
    public boolean countsCases() {
        return false;
    }
}
