/*
 * Passes the subset's data, strings, weights and rows straight into a point subgraph, with no
 * copying or reordering.
 */
package com.qualara.vis.model.statistics;

import com.qualara.vis.model.DataSubset;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.subgraph.PointSubGraph;
import com.qualara.vis.model.subgraph.SubGraph;

/**
 * The statistic of no statistic: each row is a point at its own values.
 */
public final class Identity extends PositionStatistic {

    /**
     * Shared single instance; the constructor is private.
     */
    public static final Identity INSTANCE = new Identity();

    private Identity() {
        super(INITIALIZE_NONE, false, true);
    }

    public boolean allowsCategoricalOutput() {
        return true;
    }

    public SubGraph compute(DataSubset subset, Scale[] scales, Double width) {
        return new PointSubGraph(subset.getData(), subset.getStrings(), subset.getWeights(), subset.getRows());
    }
}
