package com.qualara.vis.model.statistics;

import com.qualara.vis.model.DataSubset;
import com.qualara.vis.model.TableRows;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.subgraph.IntervalSubGraph;
import com.qualara.vis.model.subgraph.SubGraph;
import com.qualara.vis.specification.statistic.RegionStatisticSpecification;
import com.qualara.vis.util.DoubleArrayKey;
import com.qualara.vis.util.SMath;

import java.util.List;
import java.util.Map;

/**
 * The confidence region of the mean of y: for each group of rows with equal values outside y, two
 * points, the lower and the upper end of mean -/+ z * sd / sqrt(n), z being the normal quantile of
 * 1 - alpha / 2 (alpha 0.05 when not given). A group of one row has no spread; both ends are its value.
 */
public class RegionStatistic extends PositionStatistic {

    private final double z;

    public RegionStatistic(RegionStatisticSpecification specification) {
        super(INITIALIZE_NONE, false, true);
        Double alpha = specification.getAlpha();
        // A missing alpha, or one outside (0, 1), falls back to 0.05. That gives z =
        // probit(0.975), about 1.96.
        z = SMath.probit(1 - (alpha == null || alpha <= 0 || alpha >= 1 ? 0.05 : alpha) / 2);
    }

    public boolean allowsCategoricalOutput() {
        return true;
    }

    public boolean isRange() {
        return true;
    }

    public SubGraph compute(DataSubset subset, Scale[] scales, Double width) {
        double[][] data = subset.getData();
        double[] weights = subset.getWeights();
        TableRows rows = subset.getRows();
        int y = Math.min(getYDim(), data.length - 1);
        Map<DoubleArrayKey, List<Integer>> groups = StatisticGroups.group(data, rows.getLength(), y);
        int m = groups.size() * 2;
        double[][] newData = new double[data.length][m];
        double[] newWeights = new double[m];
        int[][] newRows = new int[m][];
        int index = 0;
        for (List<Integer> group : groups.values()) {
            double n = 0;
            double sum = 0;
            double sumSquares = 0;
            for (int row : group) {
                double v = data[y][row];
                double w = StatisticGroups.weight(weights, row);
                // A NaN value adds neither its weight nor its value, so n counts only the rows
                // with a y.
                if (!Double.isNaN(v)) {
                    n += w;
                    sum += w * v;
                    sumSquares += w * v * v;
                }
            }
            double mean = n == 0 ? Double.NaN : sum / n;
            // The variance comes from the sum of squares with n - 1. max(0, ...) keeps rounding
            // from making it negative, and a weighted n of 1 or less gives 0. For example, 2 and 4
            // give mean 3, variance 2, ends 3 -/+ 1.96.
            double variance = n > 1 ? Math.max(0, (sumSquares - n * mean * mean) / (n - 1)) : 0;
            // A group without any y gets NaN for both ends.
            double half = n > 0 ? z * Math.sqrt(variance / n) : Double.NaN;
            int[] cases = StatisticGroups.tableRows(rows, group);
            for (int end = 0; end < 2; end++) {
                for (int d = 0; d < data.length; d++) {
                    // Outside y, every row of the group has the same values, so the first row's
                    // values stand for all.
                    newData[d][index] = d == y ? (end == 0 ? mean - half : mean + half) : data[d][group.get(0)];
                }
                // Both ends weigh the summed weight of the rows that had a y.
                newWeights[index] = n;
                newRows[index] = cases;
                index++;
            }
        }
        return new IntervalSubGraph(newData, newWeights, rows.make(newRows));
    }
}
