package com.qualara.vis.util.stats;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Sorting and ranking of numeric data.
 */
public final class SSort {

    private SSort() {
    }

    /**
     * Sorts the columns from (included) to to (excluded) of a matrix held by rows, by the values of
     * row key (ascending, stable, NaN last); all rows move together.
     */
    public static void doubleMatrixSort(double[][] matrix, int from, int to, int key) {
        // order indexes the copied subrange, so from is added back when reading the rows.
        int[] order = indexedDoubleArraySort(Arrays.copyOfRange(matrix[key], from, to));
        for (double[] row : matrix) {
            // The copy is needed because the row is overwritten while it is still being read.
            double[] copy = row.clone();
            for (int i = 0; i < order.length; i++) {
                row[from + i] = copy[from + order[i]];
            }
        }
    }

    /** @return the indices of the values in ascending order of value; the values are not moved */
    public static int[] indexedDoubleArraySort(double[] values) {
        Integer[] order = new Integer[values.length];
        for (int i = 0; i < order.length; i++) {
            order[i] = i;
        }
        final double[] v = values;
        Arrays.sort(order, new Comparator<Integer>() {
            public int compare(Integer a, Integer b) {
                // Double.compare puts NaN after all numbers. Arrays.sort on objects is stable, so
                // equal values keep their index order.
                return Double.compare(v[a], v[b]);
            }
        });
        int[] result = new int[order.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = order[i];
        }
        return result;
    }

    /**
     * @return the proportional rank of each value: the weight of the values below it plus half the
     *         weight of those equal to it, over the total weight (weights may be null: all 1). Missing
     *         values, and values of no positive weight, get NaN.
     */
    public static double[] prank(double[] values, double[] weights) {
        int[] order = indexedDoubleArraySort(values);
        double total = 0;
        for (int i = 0; i < values.length; i++) {
            // Only valid cases count towards the total.
            total += valid(values, weights, i) ? weight(weights, i) : 0;
        }
        double[] result = new double[values.length];
        Arrays.fill(result, Double.NaN);
        double below = 0;
        for (int k = 0; k < order.length;) {
            int j = k;
            double tie = 0;
            // A tie group is a run of equal values. The j == k test lets a NaN, which equals
            // nothing, form a group of one.
            while (j < order.length && (j == k || values[order[j]] == values[order[k]])) {
                tie += valid(values, weights, order[j]) ? weight(weights, order[j]) : 0;
                j++;
            }
            for (int m = k; m < j; m++) {
                if (valid(values, weights, order[m])) {
                    // Example: values 1, 2, 2, 3 with unit weights give 0.125, 0.5, 0.5 and 0.875.
                    result[order[m]] = (below + tie / 2) / total;
                }
            }
            below += tie;
            k = j;
        }
        return result;
    }

    private static boolean valid(double[] values, double[] weights, int i) {
        return !Double.isNaN(values[i]) && weight(weights, i) > 0;
    }

    private static double weight(double[] weights, int i) {
        return weights == null ? 1 : weights[i];
    }
}
