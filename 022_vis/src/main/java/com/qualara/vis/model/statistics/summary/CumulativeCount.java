/*
 * Keeps a total that grows across successive compute calls. Each result is the sum so far, either
 * of weighted counts or of weighted value sums.
 */
package com.qualara.vis.model.statistics.summary;

import com.qualara.vis.model.statistics.SummaryStatisticResult;
import com.qualara.vis.specification.data.MeasurementLevel;
import com.qualara.vis.specification.statistic.AugmentType;
import com.qualara.vis.util.Range;
import com.qualara.vis.util.Ranges;

/**
 * A running total over the groups in the order they are computed: of the weighted counts, or of
 * the weighted sums. reset() starts again from 0.
 */
public class CumulativeCount extends SummaryStatistic {

    private final boolean counting;

    /**
     * This total persists between groups. Groups must therefore be computed in display order, and
     * reset() must be called before each new pass, or earlier totals carry over.
     */
    private double total;

    CumulativeCount(AugmentType augment, boolean counting) {
        super(augment);
        this.counting = counting;
    }

    public SummaryStatisticResult compute(double[] values, double[] weights, RepresentativeRow row, int[] base,
            double[] baseValues) {
        // For groups whose weighted counts are 2 and then 3, this returns 2 and then 5.
        total += counting ? weightedCount(values, weights) : weightedSum(values, weights);
        return new SummaryStatisticResult(total);
    }

    public Range getDefaultEmptyRange() {
        return Ranges.ZERO;
    }

    public boolean isInterval() {
        return false;
    }

    public boolean formatAsVariable(MeasurementLevel type) {
        // Running sums take the variable's format, while running counts do not.
        return !counting;
    }

    public void reset() {
        total = 0;
    }

    public boolean needsBase() {
        return false;
    }

    public boolean countsCases() {
        return counting;
    }
}
