package com.qualara.vis.model.statistics;

import com.qualara.vis.model.DataSubset;
import com.qualara.vis.model.TableRows;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.subgraph.PointSubGraph;
import com.qualara.vis.model.subgraph.SubGraph;
import com.qualara.vis.util.DoubleArrayKey;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Tukey's box plot: for each group of rows with equal values outside y, five points along y, in the
 * order the schema element draws them: the median, the lower and upper quartiles (the hinges of the
 * box) and the lower and upper whiskers (the fences). The whiskers reach the furthest values within
 * 1.5 inter-quartile ranges of the box; the values beyond (outliers) are not part of the schema.
 */
public class TukeyStatistic extends PositionStatistic {

    /** Points per group: one schema. */
    public static final int SCHEMA_POINTS = 5;

    public TukeyStatistic() {
        super(INITIALIZE_NONE, false, true);
    }

    public boolean allowsCategoricalOutput() {
        return true;
    }

    public boolean allowsCategoricalInput() {
        return true;
    }

    public SubGraph compute(DataSubset subset, Scale[] scales, Double width) {
        double[][] data = subset.getData();
        TableRows rows = subset.getRows();
        // Clamped to the last data dimension, so data with fewer dimensions than the y index still
        // reads its final dimension as y.
        int y = Math.min(getYDim(), data.length - 1);
        List<double[]> points = new ArrayList<double[]>();
        List<int[]> pointRows = new ArrayList<int[]>();
        List<Double> weights = new ArrayList<Double>();
        for (Map.Entry<DoubleArrayKey, List<Integer>> entry : StatisticGroups.group(data, rows.getLength(), y).entrySet()) {
            List<Integer> group = entry.getValue();
            double[] sorted = StatisticGroups.sortedValues(data[y], group);
            // A group with no sorted values gets no schema at all, so it adds no points.
            if (sorted.length == 0) {
                continue;
            }
            double q1 = StatisticGroups.quantile(sorted, 0.25);
            double median = StatisticGroups.quantile(sorted, 0.5);
            double q3 = StatisticGroups.quantile(sorted, 0.75);
            // The fence is 1.5 times the inter-quartile range. For example, q1 = 2 and q3 = 4 give
            // a fence of 3, so values from -1 to 7 can set the whiskers.
            double fence = 1.5 * (q3 - q1);
            // The whiskers start at the hinges, so they never end inside the box, even when no
            // value lies beyond a hinge.
            double low = q1;
            double high = q3;
            for (double v : sorted) {
                if (v >= q1 - fence) {
                    low = Math.min(low, v);
                }
                if (v <= q3 + fence) {
                    high = Math.max(high, v);
                }
            }
            // The other dimensions are taken from the group's first row, because grouping makes
            // them equal across the group.
            int first = group.get(0);
            int[] all = StatisticGroups.tableRows(rows, group);
            // This order must stay median, q1, q3, low, high, the order the schema element draws
            // its SCHEMA_POINTS points.
            for (double v : new double[] { median, q1, q3, low, high }) {
                points.add(point(data, first, y, v));
                pointRows.add(all);
                // Each schema point carries the number of values in its group as its weight.
                weights.add((double) sorted.length);
            }
        }
        int n = points.size();
        double[][] newData = new double[data.length][n];
        double[] newWeights = new double[n];
        for (int i = 0; i < n; i++) {
            for (int d = 0; d < data.length; d++) {
                newData[d][i] = points.get(i)[d];
            }
            newWeights[i] = weights.get(i);
        }
        return new PointSubGraph(newData, newWeights, rows.make(pointRows.toArray(new int[n][])));
    }

    private static double[] point(double[][] data, int row, int y, double value) {
        double[] p = new double[data.length];
        for (int d = 0; d < p.length; d++) {
            p[d] = d == y ? value : data[d][row];
        }
        return p;
    }
}
