/*
 * Groups rows by every dimension except y and sorts the group keys. It then emits one point per
 * key, with y replaced by the weighted mean and the other values copied from the group's first
 * row. Each point carries the group's usable weight and all of its table rows.
 */
package com.qualara.vis.model.statistics;

import com.qualara.vis.model.DataSubset;
import com.qualara.vis.model.TableRows;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.subgraph.PointSubGraph;
import com.qualara.vis.model.subgraph.SubGraph;
import com.qualara.vis.specification.statistic.EvaluateStatisticSpecification;
import com.qualara.vis.util.DoubleArrayKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Evaluates y as a function of the other dimensions: the rows with equal values outside y become
 * one point whose y is their weighted mean (a function has one value at each place). The points
 * come out ordered by their other values.
 */
public class Evaluate extends PositionStatistic {

    public Evaluate(EvaluateStatisticSpecification specification) {
        super(INITIALIZE_NONE, false, true);
    }

    public boolean allowsCategoricalOutput() {
        return true;
    }

    public SubGraph compute(DataSubset subset, Scale[] scales, Double width) {
        double[][] data = subset.getData();
        double[] weights = subset.getWeights();
        TableRows rows = subset.getRows();
        // y is clamped to the last dimension, so a one-dimensional subset uses dimension 0.
        int y = Math.min(getYDim(), data.length - 1);
        Map<DoubleArrayKey, List<Integer>> groups = StatisticGroups.group(data, rows.getLength(), y);
        List<DoubleArrayKey> keys = new ArrayList<DoubleArrayKey>(groups.keySet());
        // Sorting the keys, rather than iterating the map, gives the output its ordering.
        Collections.sort(keys);
        int m = keys.size();
        double[][] newData = new double[data.length][m];
        double[] newWeights = new double[m];
        int[][] newRows = new int[m][];
        for (int g = 0; g < m; g++) {
            List<Integer> group = groups.get(keys.get(g));
            double sum = 0;
            double total = 0;
            for (int row : group) {
                double w = StatisticGroups.weight(weights, row);
                // Rows whose y or weight is NaN add nothing to the mean or to the point's weight,
                // though they still count among its table rows.
                if (!Double.isNaN(data[y][row]) && !Double.isNaN(w)) {
                    sum += w * data[y][row];
                    total += w;
                }
            }
            for (int d = 0; d < data.length; d++) {
                // Rows with y 2 (weight 1) and 4 (weight 3) give 14 / 4 = 3.5; a group with no
                // usable y gives NaN.
                newData[d][g] = d == y ? (total == 0 ? Double.NaN : sum / total) : data[d][group.get(0)];
            }
            // A group whose rows all lacked y still appears, with weight 0.
            newWeights[g] = total;
            newRows[g] = StatisticGroups.tableRows(rows, group);
        }
        return new PointSubGraph(newData, newWeights, rows.make(newRows));
    }
}
