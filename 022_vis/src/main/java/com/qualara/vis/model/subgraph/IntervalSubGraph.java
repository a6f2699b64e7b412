package com.qualara.vis.model.subgraph;

import com.qualara.vis.model.CasedPointArray;
import com.qualara.vis.model.TableRows;
import com.qualara.vis.model.scales.OutOfRangePolicy;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.util.PointArray;

/**
 * A subgraph whose rows are the ends of intervals.
 */
public class IntervalSubGraph extends SubGraph {

    public IntervalSubGraph(double[][] data, double[] weights, TableRows rows) {
        super(data, weights, rows);
    }

    public IntervalSubGraph(double[][] data, String[][] strings, double[] weights, TableRows rows) {
        super(data, strings, weights, rows);
    }

    /** Rows 2i and 2i+1 are the lower and the upper end of interval i, which stands for the table rows of 2i. */
    public CasedPointArray getIntervals(Scale[] scales, OutOfRangePolicy policy) {
        PointArray ends = getPoints(scales).getPoints();
        if (OutOfRangePolicy.FILTERED.equals(policy)) {
            exclude(ends);
        }
        // Integer division: an odd last row has no partner and is dropped. Example: 6 rows give 3
        // intervals, taking the table rows of rows 0, 2 and 4.
        int[][] items = new int[rows.getLength() / 2][];
        for (int i = 0; i < items.length; i++) {
            // Only the lower end's table rows are kept; the upper end is taken to share them.
            items[i] = rows.getTableRows(2 * i);
        }
        return new CasedPointArray(ends, rows.make(items));
    }
}
