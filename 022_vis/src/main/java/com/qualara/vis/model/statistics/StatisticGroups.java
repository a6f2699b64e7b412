package com.qualara.vis.model.statistics;

import com.qualara.vis.model.TableRows;
import com.qualara.vis.util.DoubleArrayKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Helpers shared by the statistics that work group by group: the rows with equal values outside
 * one dimension, and the table rows behind a group.
 */
final class StatisticGroups {

    private StatisticGroups() {
    }

    /** @return the rows grouped by their values in all dimensions but mask (-1: all), in first-seen order */
    static Map<DoubleArrayKey, List<Integer>> group(double[][] data, int rowCount, int mask) {
        // The map keeps first-seen order. Callers emit their groups in this order.
        Map<DoubleArrayKey, List<Integer>> groups = new LinkedHashMap<DoubleArrayKey, List<Integer>>();
        for (int i = 0; i < rowCount; i++) {
            DoubleArrayKey key = new DoubleArrayKey(data, i, mask);
            List<Integer> group = groups.get(key);
            if (group == null) {
                group = new ArrayList<Integer>();
                groups.put(key, group);
            }
            group.add(i);
        }
        return groups;
    }

    /** @return the table rows of all the given rows, in order */
    static int[] tableRows(TableRows rows, List<Integer> group) {
        // Duplicates are kept, and the order follows the group, then each row's table rows.
        List<Integer> all = new ArrayList<Integer>();
        for (int row : group) {
            for (int t : rows.getTableRows(row)) {
                all.add(t);
            }
        }
        int[] result = new int[all.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = all.get(i);
        }
        return result;
    }

    /** @return the weight of a row: 1 without weights */
    static double weight(double[] weights, int row) {
        // Without weights every row counts as 1.
        return weights == null ? 1 : weights[row];
    }

    /** @return the values of a dimension for the rows of a group, sorted, NaN left out */
    static double[] sortedValues(double[] values, List<Integer> group) {
        double[] result = new double[group.size()];
        int n = 0;
        for (int row : group) {
            if (!Double.isNaN(values[row])) {
                result[n++] = values[row];
            }
        }
        // The array is trimmed to the non-NaN values before sorting, so NaN never reaches the
        // sort.
        result = Arrays.copyOf(result, n);
        Arrays.sort(result);
        return result;
    }

    /** @return the quantile p (0..1) of sorted values, interpolating between neighbours; NaN if none */
    static double quantile(double[] sorted, double p) {
        if (sorted.length == 0) {
            return Double.NaN;
        }
        // p must lie in 0..1. For example, with {1,2,4,8} and p 0.5: at = 1.5, giving 2 + 0.5 * (4
        // - 2) = 3. With p = 1, high is clamped and the last value is read.
        double at = p * (sorted.length - 1);
        int low = (int) Math.floor(at);
        int high = Math.min(sorted.length - 1, low + 1);
        return sorted[low] + (at - low) * (sorted[high] - sorted[low]);
    }
}
