package com.qualara.vis.model.statistics;

import com.qualara.vis.model.DataSubset;
import com.qualara.vis.model.TableRows;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.subgraph.PointSubGraph;
import com.qualara.vis.model.subgraph.SubGraph;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The Pareto frontier: the rows no other row beats, where a row beats another when it is at least
 * as small in x and at least as large in y, and better in one of them (the cheapest for the most
 * value). The accepted rows come out ordered by x, so they draw as a staircase line.
 */
public class ParetoAcceptanceStatistic extends PositionStatistic {

    public ParetoAcceptanceStatistic() {
        super(INITIALIZE_NONE, false, true);
    }

    public boolean allowsCategoricalOutput() {
        return false;
    }

    public SubGraph compute(DataSubset subset, Scale[] scales, Double width) {
        final double[][] data = subset.getData();
        TableRows rows = subset.getRows();
        int n = rows.getLength();
        // With fewer than two dimensions there is no x and y pair, so the rows pass through
        // unchanged.
        if (data.length < 2) {
            return new PointSubGraph(data, subset.getWeights(), rows);
        }
        // y is clamped to the last dimension. x is the other of the first two: 1 when y is 0,
        // otherwise 0.
        final int y = Math.min(getYDim(), data.length - 1);
        final int x = y == 0 ? 1 : 0;
        Integer[] order = new Integer[n];
        for (int i = 0; i < n; i++) {
            order[i] = i;
        }
        // By x rising, and for equal x by y falling: a row is accepted when its y beats all before it.
        Arrays.sort(order, new Comparator<Integer>() {
            public int compare(Integer a, Integer b) {
                int c = Double.compare(data[x][a], data[x][b]);
                return c != 0 ? c : Double.compare(data[y][b], data[y][a]);
            }
        });
        List<Integer> accepted = new ArrayList<Integer>();
        // Starting below every number means the first kept row is accepted unless its y is
        // negative infinity.
        double best = Double.NEGATIVE_INFINITY;
        for (int row : order) {
            // A row missing x or y is never accepted. A NaN x sorts last and would otherwise be
            // accepted on y alone.
            if (Double.isNaN(data[x][row]) || Double.isNaN(data[y][row])) {
                continue;
            }
            // Strict: a later row with equal y and larger x is beaten. For example,
            // (1,5),(2,5),(3,7) keeps (1,5) and (3,7).
            if (data[y][row] > best) {
                accepted.add(row);
                best = data[y][row];
            }
        }
        double[][] newData = new double[data.length][accepted.size()];
        double[] newWeights = new double[accepted.size()];
        int[][] newRows = new int[accepted.size()][];
        for (int i = 0; i < accepted.size(); i++) {
            int row = accepted.get(i);
            for (int d = 0; d < data.length; d++) {
                newData[d][i] = data[d][row];
            }
            newWeights[i] = StatisticGroups.weight(subset.getWeights(), row);
            newRows[i] = rows.getTableRows(row);
        }
        return new PointSubGraph(newData, newWeights, rows.make(newRows));
    }
}
