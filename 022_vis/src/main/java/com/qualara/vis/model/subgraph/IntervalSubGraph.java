package com.qualara.vis.model.subgraph;

import com.qualara.vis.model.TableRows;

/**
 * A subgraph whose rows are the ends of intervals.
 */
public class IntervalSubGraph extends SubGraph {

    public IntervalSubGraph(double[][] data, double[] weights, TableRows rows) {
        super(data, weights, rows);
    }
}
