package com.qualara.vis.model.statistics;

import com.qualara.vis.model.DataSubset;
import com.qualara.vis.model.TableRows;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.subgraph.PointSubGraph;
import com.qualara.vis.model.subgraph.SubGraph;
import com.qualara.vis.specification.statistic.DistributionStatisticSpecification;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The empirical cumulative distribution of x: one point per distinct x value, whose added y is the
 * (weighted) fraction of the rows at or below it. The points come out ordered by x and stand for
 * the rows with their x value.
 */
public class Distribution extends PositionStatistic {

    public Distribution(DistributionStatisticSpecification specification) {
        super(INITIALIZE_NONE, false, true);
    }

    public boolean allowsCategoricalOutput() {
        return false;
    }

    public int getAddedDimensionCount() {
        return 1;
    }

    public SubGraph compute(DataSubset subset, Scale[] scales, Double width) {
        final double[][] data = subset.getData();
        double[] weights = subset.getWeights();
        TableRows rows = subset.getRows();
        int n = rows.getLength();
        List<Integer> valid = new ArrayList<Integer>();
        double total = 0;
        for (int i = 0; i < n; i++) {
            if (data.length > 0 && !Double.isNaN(data[0][i])) {
                valid.add(i);
                total += StatisticGroups.weight(weights, i);
            }
        }
        Integer[] order = valid.toArray(new Integer[valid.size()]);
        Arrays.sort(order, new Comparator<Integer>() {
            public int compare(Integer a, Integer b) {
                return Double.compare(data[0][a], data[0][b]);
            }
        });
        List<List<Integer>> groups = new ArrayList<List<Integer>>();
        for (int row : order) {
            List<Integer> last = groups.isEmpty() ? null : groups.get(groups.size() - 1);
            if (last != null && data[0][last.get(0)] == data[0][row]) {
                last.add(row);
            } else {
                List<Integer> group = new ArrayList<Integer>();
                group.add(row);
                groups.add(group);
            }
        }
        int m = groups.size();
        int y = Math.min(getYDim(), data.length);
        double[][] newData = new double[data.length + 1][m];
        double[] newWeights = new double[m];
        int[][] newRows = new int[m][];
        double cumulative = 0;
        for (int g = 0; g < m; g++) {
            List<Integer> group = groups.get(g);
            double w = 0;
            for (int row : group) {
                w += StatisticGroups.weight(weights, row);
            }
            cumulative += w;
            for (int d = 0, from = 0; d < newData.length; d++) {
                newData[d][g] = d == y ? (total == 0 ? 0 : cumulative / total) : data[from++][group.get(0)];
            }
            newWeights[g] = w;
            newRows[g] = StatisticGroups.tableRows(rows, group);
        }
        return new PointSubGraph(newData, newWeights, rows.make(newRows));
    }
}
