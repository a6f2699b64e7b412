/*
 * Groups the rows by every dimension except dimension 0, the time. For each group it finds the
 * earliest and latest non-NaN time and writes two consecutive points, the first and last time. The
 * other coordinates come from the group's first row. Both points carry the group's total weight
 * and the table rows of all its rows.
 */
package com.qualara.vis.model.statistics;

import com.qualara.vis.model.DataSubset;
import com.qualara.vis.model.TableRows;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.subgraph.PointSubGraph;
import com.qualara.vis.model.subgraph.SubGraph;
import com.qualara.vis.specification.statistic.WhenStatisticSpecification;
import com.qualara.vis.util.DoubleArrayKey;

import java.util.List;
import java.util.Map;

/**
 * When things happen: x is the time; for each group of rows with equal values in the other
 * dimensions (the thing), two points, at the first and at the last time it occurs, so the group
 * draws as its span along the time line.
 */
public class WhenStatistic extends PositionStatistic {

    public WhenStatistic(WhenStatisticSpecification specification) {
        super(INITIALIZE_NONE, false, true);
    }

    public boolean allowsCategoricalOutput() {
        return true;
    }

    public boolean isRange() {
        // Each group's two consecutive points are the ends of its span.
        return true;
    }

    public SubGraph compute(DataSubset subset, Scale[] scales, Double width) {
        double[][] data = subset.getData();
        double[] weights = subset.getWeights();
        TableRows rows = subset.getRows();
        int time = 0;
        Map<DoubleArrayKey, List<Integer>> groups = StatisticGroups.group(data, rows.getLength(), time);
        int m = groups.size() * 2;
        double[][] newData = new double[data.length][m];
        double[] newWeights = new double[m];
        int[][] newRows = new int[m][];
        int index = 0;
        for (List<Integer> group : groups.values()) {
            double first = Double.POSITIVE_INFINITY;
            double last = Double.NEGATIVE_INFINITY;
            double total = 0;
            for (int row : group) {
                // With no dimensions, the time is NaN, so each group's ends become NaN.
                double t = data.length == 0 ? Double.NaN : data[time][row];
                if (!Double.isNaN(t)) {
                    first = Math.min(first, t);
                    last = Math.max(last, t);
                }
                total += StatisticGroups.weight(weights, row);
            }
            // If no row of the group has a time, the infinities stay crossed and both ends become
            // NaN.
            if (first > last) {
                first = last = Double.NaN;
            }
            int[] cases = StatisticGroups.tableRows(rows, group);
            for (int end = 0; end < 2; end++) {
                for (int d = 0; d < data.length; d++) {
                    // end 0 writes the earliest time and end 1 the latest; the other dimensions
                    // repeat the first row's values.
                    newData[d][index] = d == time ? (end == 0 ? first : last) : data[d][group.get(0)];
                }
                newWeights[index] = total;
                newRows[index] = cases;
                index++;
            }
        }
        return new PointSubGraph(newData, newWeights, rows.make(newRows));
    }
}
