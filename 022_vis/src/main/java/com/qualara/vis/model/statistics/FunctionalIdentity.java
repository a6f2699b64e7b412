/*
 * Reorders the rows by the sort index of dimension 0, copying numbers, strings, weights and table
 * rows into new arrays together so that each point stays whole.
 */
package com.qualara.vis.model.statistics;

import com.qualara.vis.model.DataSubset;
import com.qualara.vis.model.TableRows;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.subgraph.PointSubGraph;
import com.qualara.vis.model.subgraph.SubGraph;
import com.qualara.vis.util.stats.SSort;

/**
 * The identity of a function (a line or area over x): the rows as points, ordered by their x
 * value (dimension 0); rows with equal x keep their order, rows without an x go last.
 */
public final class FunctionalIdentity extends PositionStatistic {

    /**
     * Shared single instance; the constructor is private.
     */
    public static final FunctionalIdentity INSTANCE = new FunctionalIdentity();

    private FunctionalIdentity() {
        super(INITIALIZE_NONE, false, true);
    }

    public boolean allowsCategoricalOutput() {
        return true;
    }

    public SubGraph compute(DataSubset subset, Scale[] scales, Double width) {
        double[][] data = subset.getData();
        TableRows rows = subset.getRows();
        int n = rows.getLength();
        // With no dimensions there is nothing to sort by, so the subset passes through unchanged.
        if (data.length == 0) {
            return new PointSubGraph(data, subset.getStrings(), subset.getWeights(), rows);
        }
        // order[i] is the source row placed at output position i.
        int[] order = SSort.indexedDoubleArraySort(data[0]);
        String[][] strings = subset.getStrings();
        double[] weights = subset.getWeights();
        double[][] newData = new double[data.length][n];
        String[][] newStrings = strings == null ? null : new String[strings.length][];
        // A null weights array stays null, and so does any null string column.
        double[] newWeights = weights == null ? null : new double[n];
        int[][] newRows = new int[n][];
        for (int d = 0; newStrings != null && d < newStrings.length; d++) {
            newStrings[d] = strings[d] == null ? null : new String[n];
        }
        for (int i = 0; i < n; i++) {
            int from = order[i];
            for (int d = 0; d < data.length; d++) {
                newData[d][i] = data[d][from];
                if (newStrings != null && newStrings[d] != null) {
                    newStrings[d][i] = strings[d][from];
                }
            }
            if (newWeights != null) {
                newWeights[i] = weights[from];
            }
            // Each point keeps the table rows of the row it came from.
            newRows[i] = rows.getTableRows(from);
        }
        return new PointSubGraph(newData, newStrings, newWeights, rows.make(newRows));
    }
}
