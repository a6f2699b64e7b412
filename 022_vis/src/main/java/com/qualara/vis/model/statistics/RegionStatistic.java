package com.qualara.vis.model.statistics;

import com.qualara.vis.model.DataSubset;
import com.qualara.vis.model.TableRows;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.subgraph.PointSubGraph;
import com.qualara.vis.model.subgraph.SubGraph;
import com.qualara.vis.specification.statistic.RegionStatisticSpecification;
import com.qualara.vis.util.DoubleArrayKey;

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
        z = normalQuantile(1 - (alpha == null || alpha <= 0 || alpha >= 1 ? 0.05 : alpha) / 2);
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
                if (!Double.isNaN(v)) {
                    n += w;
                    sum += w * v;
                    sumSquares += w * v * v;
                }
            }
            double mean = n == 0 ? Double.NaN : sum / n;
            double variance = n > 1 ? Math.max(0, (sumSquares - n * mean * mean) / (n - 1)) : 0;
            double half = n > 0 ? z * Math.sqrt(variance / n) : Double.NaN;
            int[] cases = StatisticGroups.tableRows(rows, group);
            for (int end = 0; end < 2; end++) {
                for (int d = 0; d < data.length; d++) {
                    newData[d][index] = d == y ? (end == 0 ? mean - half : mean + half) : data[d][group.get(0)];
                }
                newWeights[index] = n;
                newRows[index] = cases;
                index++;
            }
        }
        return new PointSubGraph(newData, newWeights, rows.make(newRows));
    }

    /** The standard normal quantile (Acklam's rational approximation, relative error below 1.2e-9). */
    static double normalQuantile(double p) {
        double[] a = { -3.969683028665376e+01, 2.209460984245205e+02, -2.759285104469687e+02, 1.383577518672690e+02,
                -3.066479806614716e+01, 2.506628277459239e+00 };
        double[] b = { -5.447609879822406e+01, 1.615858368580409e+02, -1.556989798598866e+02, 6.680131188771972e+01,
                -1.328068155288572e+01 };
        double[] c = { -7.784894002430293e-03, -3.223964580411365e-01, -2.400758277161838e+00, -2.549732539343734e+00,
                4.374664141464968e+00, 2.938163982698783e+00 };
        double[] d = { 7.784695709041462e-03, 3.224671290700398e-01, 2.445134137142996e+00, 3.754408661907416e+00 };
        if (p < 0.02425) {
            double q = Math.sqrt(-2 * Math.log(p));
            return (((((c[0] * q + c[1]) * q + c[2]) * q + c[3]) * q + c[4]) * q + c[5])
                    / ((((d[0] * q + d[1]) * q + d[2]) * q + d[3]) * q + 1);
        }
        if (p > 1 - 0.02425) {
            return -normalQuantile(1 - p);
        }
        double q = p - 0.5;
        double r = q * q;
        return (((((a[0] * r + a[1]) * r + a[2]) * r + a[3]) * r + a[4]) * r + a[5]) * q
                / (((((b[0] * r + b[1]) * r + b[2]) * r + b[3]) * r + b[4]) * r + 1);
    }
}
