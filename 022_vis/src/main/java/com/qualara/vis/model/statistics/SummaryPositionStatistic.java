/*
 * Groups the rows by every dimension except y, or by every dimension when the summary counts
 * cases. It runs the summary once per group and writes one output point per group, or two for an
 * interval summary. Each point copies its non-y coordinates and strings from the group's first
 * row, and its y is the summary value. The points carry the group's total weight and the table
 * rows of all its rows. summary.reset() runs once before the groups, so any state in the summary
 * spans one compute call.
 */
package com.qualara.vis.model.statistics;

import com.qualara.vis.model.DataSubset;
import com.qualara.vis.model.TableRows;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.statistics.summary.SummaryStatistic;
import com.qualara.vis.model.subgraph.IntervalSubGraph;
import com.qualara.vis.model.subgraph.PointSubGraph;
import com.qualara.vis.model.subgraph.SubGraph;
import com.qualara.vis.specification.data.MeasurementLevel;
import com.qualara.vis.specification.statistic.AugmentType;
import com.qualara.vis.util.DoubleArrayKey;

import java.util.List;
import java.util.Map;

/**
 * Summarizes the y values (dimension yDim) of the rows that share all other values: one point
 * per group, its y the summary. A summary that counts cases adds the y dimension; an interval
 * summary gives each group two points, its lower and its upper end.
 */
public class SummaryPositionStatistic extends PositionStatistic {

    private final SummaryStatistic summary;

    private final AugmentType augment;

    public SummaryPositionStatistic(SummaryStatistic summary, AugmentType augment) {
        // the groups come out in the order they are first seen, not sorted by x
        super(INITIALIZE_NONE, false, false);
        this.summary = summary;
        this.augment = augment;
    }

    public SummaryStatistic getSummary() {
        return summary;
    }

    public AugmentType getAugment() {
        return augment;
    }

    public boolean allowsCategoricalOutput() {
        return summary.allowsCategoricalOutput();
    }

    public int getAddedDimensionCount() {
        // A counting summary adds a new y dimension to the output.
        return summary.countsCases() ? 1 : 0;
    }

    public boolean isRange() {
        return summary.isInterval();
    }

    public boolean formatAsVariable(int dimension, MeasurementLevel level) {
        // Every dimension except y is formatted as a variable; for y, the summary decides from the
        // measurement level.
        return dimension != getYDim() || summary.formatAsVariable(level);
    }

    public SubGraph compute(DataSubset subset, Scale[] scales, Double width) {
        double[][] data = subset.getData();
        String[][] strings = subset.getStrings();
        double[] weights = subset.getWeights();
        TableRows rows = subset.getRows();
        int n = rows.getLength();
        boolean counting = summary.countsCases();
        // When counting, y may be data.length, a new dimension appended after all inputs;
        // otherwise y is clamped to the last input dimension. For example, two inputs, counting
        // and getYDim 5 give yDim 2 and three output dimensions.
        int yDim = Math.min(getYDim(), counting ? data.length : data.length - 1);
        int outDims = counting ? data.length + 1 : data.length;

        // groups of the rows with the same values outside y
        Map<DoubleArrayKey, List<Integer>> groups = StatisticGroups.group(data, n, counting ? -1 : yDim);
        // The base covers every row of the subset and is passed unchanged to each group's summary.
        // A counting summary uses only the weight, so it never reads data[yDim], which may not
        // exist.
        int[] base = new int[n];
        double[] baseValues = new double[n];
        for (int i = 0; i < n; i++) {
            base[i] = i;
            double w = weights == null ? 1 : weights[i];
            baseValues[i] = counting ? w : w * data[yDim][i];
        }

        // An interval summary writes two points per group (lower, then upper), so the output has
        // groups times two points.
        int perGroup = summary.isInterval() ? 2 : 1;
        int m = groups.size() * perGroup;
        double[][] newData = new double[outDims][m];
        // Output string arrays are created only for dimensions whose source input has strings. The
        // y dimension never gets strings.
        String[][] newStrings = strings == null ? null : new String[outDims][];
        double[] newWeights = new double[m];
        int[][] newRows = new int[m][];
        summary.reset();
        int index = 0;
        for (List<Integer> group : groups.values()) {
            double[] values = new double[group.size()];
            // Without weights, groupWeights stays null and each row adds 1 to total, so total
            // equals the group size.
            double[] groupWeights = weights == null ? null : new double[group.size()];
            double total = 0;
            for (int k = 0; k < values.length; k++) {
                int row = group.get(k);
                values[k] = counting ? 1 : data[yDim][row];
                if (groupWeights != null) {
                    groupWeights[k] = weights[row];
                }
                total += weights == null ? 1 : weights[row];
            }
            // The group's values, weights and the full base go in, and the result holds one value,
            // or two for an interval.
            double[] result = summary.compute(values, groupWeights, null, base, baseValues).getValues();
            int[] cases = StatisticGroups.tableRows(rows, group);
            int first = group.get(0);
            for (int p = 0; p < perGroup; p++) {
                // d walks the output dimensions and from walks the input ones. At y, from advances
                // only when not counting, because the summary replaces an input value. When
                // counting, y is inserted instead: inputs (x, g) with yDim 1 give (x, count, g).
                for (int d = 0, from = 0; d < outDims; d++) {
                    if (d == yDim) {
                        // The index is clamped, so a one-value result is written to every point of
                        // the group.
                        newData[d][index] = result[Math.min(p, result.length - 1)];
                        if (!counting) {
                            from++;
                        }
                    } else {
                        newData[d][index] = data[from][first];
                        if (newStrings != null && strings[from] != null) {
                            if (newStrings[d] == null) {
                                newStrings[d] = new String[m];
                            }
                            newStrings[d][index] = strings[from][first];
                        }
                        from++;
                    }
                }
                // Both points of an interval group share the same total weight and table rows.
                newWeights[index] = total;
                newRows[index] = cases;
                index++;
            }
        }
        if (summary.isInterval()) {
            return new IntervalSubGraph(newData, newStrings, newWeights, rows.make(newRows));
        }
        return new PointSubGraph(newData, newStrings, newWeights, rows.make(newRows));
    }
}
