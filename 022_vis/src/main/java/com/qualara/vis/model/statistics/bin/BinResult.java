package com.qualara.vis.model.statistics.bin;

import com.qualara.vis.util.IntList;

/**
 * What falls into one bin: its cases (table rows), their total weight and their weighted
 * centroid in every dimension.
 */
class BinResult {

    final IntList cases = new IntList();

    final double[] centroid;

    double weight;

    private int added;

    BinResult(int dimensions) {
        centroid = new double[dimensions];
    }

    /**
     * Adds a data row: its table rows and its weight, and moves the centroid towards it.
     */
    void add(double[][] data, int row, int[] tableRows, double rowWeight) {
        for (int r : tableRows) {
            cases.add(r);
        }
        // added counts data rows, not table rows. It drives the plain mean below.
        added++;
        double newWeight = weight + rowWeight;
        for (int j = 0; j < centroid.length; j++) {
            double x = data[j][row];
            if (newWeight > 0) {
                // This is an incremental weighted mean. A centroid of 2 at weight 1, plus x = 5 at
                // weight 2, gives 2 + 2/3 * 3 = 4.
                centroid[j] += rowWeight / newWeight * (x - centroid[j]);
            } else {
                // While the total weight is not positive, the centroid is the plain mean of the
                // rows added.
                centroid[j] += (x - centroid[j]) / added;
            }
        }
        weight = newWeight;
    }
}
