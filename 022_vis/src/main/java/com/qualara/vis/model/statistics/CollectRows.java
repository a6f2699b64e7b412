/*
 * Merges rows whose numeric values all match into single points, in the order the grouping map
 * yields its groups. Each point's numbers and strings are copied from the first row of its group.
 */
package com.qualara.vis.model.statistics;

import com.qualara.vis.model.DataSubset;
import com.qualara.vis.model.TableRows;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.subgraph.PointSubGraph;
import com.qualara.vis.model.subgraph.SubGraph;
import com.qualara.vis.util.DoubleArrayKey;

import java.util.List;
import java.util.Map;

/**
 * Collects the rows with the same values into one point that stands for all of them; unlike
 * an aggregate, the point's weight is its number of rows and every value is kept as read.
 */
public class CollectRows extends PositionStatistic {

    public CollectRows() {
        super(INITIALIZE_NONE, false, true);
    }

    public boolean allowsCategoricalOutput() {
        return true;
    }

    public SubGraph compute(DataSubset subset, Scale[] scales, Double width) {
        double[][] data = subset.getData();
        String[][] strings = subset.getStrings();
        TableRows rows = subset.getRows();
        // Passing -1 makes every dimension part of the grouping key, unlike Evaluate, which passes
        // y.
        Map<DoubleArrayKey, List<Integer>> groups = StatisticGroups.group(data, rows.getLength(), -1);
        int n = groups.size();
        double[][] newData = new double[data.length][n];
        // A null strings array, or a null column within it, stays null in the output.
        String[][] newStrings = strings == null ? null : new String[strings.length][];
        for (int d = 0; newStrings != null && d < newStrings.length; d++) {
            newStrings[d] = strings[d] == null ? null : new String[n];
        }
        double[] weights = new double[n];
        int[][] newRows = new int[n][];
        int index = 0;
        for (List<Integer> group : groups.values()) {
            // The numbers are equal within a group, so the first row supplies them; strings are
            // also taken from that row.
            int first = group.get(0);
            for (int d = 0; d < data.length; d++) {
                newData[d][index] = data[d][first];
                if (newStrings != null && newStrings[d] != null) {
                    newStrings[d][index] = strings[d][first];
                }
            }
            // The subset's own weights are ignored; three matching rows give weight 3.
            weights[index] = group.size();
            newRows[index] = StatisticGroups.tableRows(rows, group);
            index++;
        }
        return new PointSubGraph(newData, newStrings, weights, rows.make(newRows));
    }
}
