/*
 * Lets a statistic that handles only its first few dimensions run on wider data. Rows are grouped
 * by the values of the extra dimensions, and each group is narrowed to the allowed dimensions with
 * its own weights and table rows. The subclass's compute runs on each group, and the results are
 * concatenated in group order, with each point's extra values appended after the result's own
 * dimensions. Subclasses supply getAllowedDimensions and computeWithCorrectDimensions.
 */
package com.qualara.vis.model.statistics;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.DataSubset;
import com.qualara.vis.model.TableRows;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.subgraph.PointSubGraph;
import com.qualara.vis.model.subgraph.SubGraph;
import com.qualara.vis.util.DoubleArrayKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * A statistic that works on a few dimensions only (a density on x and y). Data with more
 * dimensions is split into the groups of rows that share the values of the extra dimensions; the
 * statistic runs on each group, and its points get the group's extra values back.
 */
public abstract class RequiresFewDimensionsStatistic extends PositionStatistic {

    /**
     * Returned as given, not derived from the data.
     */
    private final boolean allowsCategoricalInput;

    protected RequiresFewDimensionsStatistic(Needs initializeNeeds, boolean needsAreasForCompute, boolean isSorted,
            boolean allowsCategoricalInput) {
        super(initializeNeeds, needsAreasForCompute, isSorted);
        this.allowsCategoricalInput = allowsCategoricalInput;
    }

    public boolean allowsCategoricalInput() {
        return allowsCategoricalInput;
    }

    /** @return the number of dimensions the statistic works on */
    protected abstract int getAllowedDimensions();

    /** Runs the statistic on data of at most getAllowedDimensions() dimensions. */
    protected abstract SubGraph computeWithCorrectDimensions(DataSubset subset, Scale[] scales, Double width)
            throws VisualizationException;

    public SubGraph compute(DataSubset subset, Scale[] scales, Double width) throws VisualizationException {
        double[][] data = subset.getData();
        int allowed = getAllowedDimensions();
        // Data that already fits goes straight to the subclass, unsplit.
        if (data.length <= allowed) {
            return computeWithCorrectDimensions(subset, scales, width);
        }
        TableRows rows = subset.getRows();
        double[][] extra = Arrays.copyOfRange(data, allowed, data.length);
        Map<DoubleArrayKey, List<Integer>> groups = StatisticGroups.group(extra, rows.getLength(), -1);
        // Only the scales of the kept dimensions are passed on; the min keeps copyOf from padding
        // with nulls when fewer scales than allowed dimensions exist.
        Scale[] fewScales = Arrays.copyOf(scales, Math.min(allowed, scales.length));
        double[] weights = subset.getWeights();
        List<SubGraph> results = new ArrayList<SubGraph>();
        List<Integer> firsts = new ArrayList<Integer>();
        int total = 0;
        for (List<Integer> group : groups.values()) {
            double[][] part = new double[allowed][group.size()];
            // Null weights stay null for each part, as for the whole.
            double[] partWeights = weights == null ? null : new double[group.size()];
            int[][] partRows = new int[group.size()][];
            for (int k = 0; k < group.size(); k++) {
                int row = group.get(k);
                for (int d = 0; d < allowed; d++) {
                    part[d][k] = data[d][row];
                }
                if (partWeights != null) {
                    partWeights[k] = weights[row];
                }
                partRows[k] = rows.getTableRows(row);
            }
            DataSubset partSubset = new DataSubset(part, partWeights, rows.make(partRows));
            // The part carries the whole subset's transformed flag, so the subclass treats its
            // values the same way.
            partSubset.setTransformed(subset.isTransformed());
            SubGraph result = computeWithCorrectDimensions(partSubset, fewScales, width);
            results.add(result);
            // All rows of a group share the extra values, so the first row supplies them for every
            // point the group produces.
            firsts.add(group.get(0));
            total += result.getLength();
        }
        // With 2 allowed dimensions, 4 input dimensions and a result of 3 dimensions, the output
        // has 3 + 2 = 5 dimensions. With no groups the input count is kept, and there are no
        // points.
        int outDims = results.isEmpty() ? data.length : results.get(0).getDimensionCount() + extra.length;
        double[][] newData = new double[outDims][total];
        double[] newWeights = new double[total];
        int[][] newRows = new int[total][];
        int at = 0;
        for (int g = 0; g < results.size(); g++) {
            SubGraph result = results.get(g);
            double[][] own = result.getData();
            for (int i = 0; i < result.getLength(); i++, at++) {
                // The result's own dimensions come first and the extra dimensions follow them,
                // whatever their positions in the input.
                for (int d = 0; d < own.length; d++) {
                    newData[d][at] = own[d][i];
                }
                for (int e = 0; e < extra.length; e++) {
                    newData[own.length + e][at] = extra[e][firsts.get(g)];
                }
                // A result without weights gives each of its points weight 1.
                newWeights[at] = result.getWeights() == null ? 1 : result.getWeights()[i];
                newRows[at] = result.getRows().getTableRows(i);
            }
        }
        PointSubGraph combined = new PointSubGraph(newData, newWeights, rows.make(newRows));
        if (!results.isEmpty()) {
            // Mesh and description come from the first group's result only.
            combined.setMesh(results.get(0).getMesh());
            combined.setDescription(results.get(0).getDescription());
        }
        return combined;
    }
}
