/*
 * Expands the rows into a list of source indices, each index repeated once per copy. That list
 * then drives a copy of the numbers, strings and table rows into the new arrays.
 */
package com.qualara.vis.model.statistics;

import com.qualara.vis.model.DataSubset;
import com.qualara.vis.model.TableRows;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.subgraph.PointSubGraph;
import com.qualara.vis.model.subgraph.SubGraph;

import java.util.ArrayList;
import java.util.List;

/**
 * Replicates each row as many times as its weight (rounded; a row without weights once), so a
 * table of counts draws one graphic per counted case. Every copy has weight 1.
 */
public class Replicate extends PositionStatistic {

    public Replicate() {
        super(INITIALIZE_NONE, false, true);
    }

    public boolean allowsCategoricalOutput() {
        return true;
    }

    public SubGraph compute(DataSubset subset, Scale[] scales, Double width) {
        double[][] data = subset.getData();
        String[][] strings = subset.getStrings();
        double[] weights = subset.getWeights();
        TableRows rows = subset.getRows();
        List<Integer> copies = new ArrayList<Integer>();
        for (int i = 0; i < rows.getLength(); i++) {
            double w = StatisticGroups.weight(weights, i);
            // A weight of 2.6 gives 3 copies. A weight of 0.4, a negative weight or NaN gives
            // none, so the row disappears.
            long times = Double.isNaN(w) ? 0 : Math.max(0, Math.round(w));
            // The count is a long because Math.round of a double returns one.
            for (long k = 0; k < times; k++) {
                copies.add(i);
            }
        }
        int n = copies.size();
        double[][] newData = new double[data.length][n];
        String[][] newStrings = strings == null ? null : new String[strings.length][];
        for (int d = 0; newStrings != null && d < newStrings.length; d++) {
            newStrings[d] = strings[d] == null ? null : new String[n];
        }
        double[] newWeights = new double[n];
        int[][] newRows = new int[n][];
        for (int i = 0; i < n; i++) {
            int from = copies.get(i);
            for (int d = 0; d < data.length; d++) {
                newData[d][i] = data[d][from];
                if (newStrings != null && newStrings[d] != null) {
                    newStrings[d][i] = strings[d][from];
                }
            }
            // The original weight is spent on the number of copies, so each copy counts as one.
            newWeights[i] = 1;
            // All copies of a row share its table rows.
            newRows[i] = rows.getTableRows(from);
        }
        return new PointSubGraph(newData, newStrings, newWeights, rows.make(newRows));
    }
}
