package com.qualara.vis.util.stats;

/**
 * Picks the rows of data[column][row] that a fit can use: no missing value in any column and,
 * when weights are given, a positive weight.
 */
public class Filter {

    private final double[][] data;
    private final double[] weight;

    public Filter(double[][] data, double[] weight) {
        this.data = data;
        this.weight = weight;
    }

    /**
     * Copies the usable rows to the front of the given arrays.
     * @param out receives the values, out[column][k]
     * @param outWeight receives the weights (only when weights were given)
     * @param rows receives the original row of each copied row
     * @return how many rows were copied
     */
    public int copyValidData(double[][] out, double[] outWeight, int[] rows) {
        // Every column is taken to have the first column's length. out, outWeight and rows must
        // hold that many rows.
        int n = data.length == 0 ? 0 : data[0].length;
        int k = 0;
        for (int r = 0; r < n; r++) {
            // !(weight > 0) also drops NaN weights.
            if (weight != null && !(weight[r] > 0)) {
                continue;
            }
            boolean valid = true;
            for (double[] column : data) {
                if (Double.isNaN(column[r])) {
                    valid = false;
                    break;
                }
            }
            if (!valid) {
                continue;
            }
            // k never passes r, so out may be the input arrays themselves without overwriting rows
            // not yet read.
            for (int c = 0; c < data.length; c++) {
                out[c][k] = data[c][r];
            }
            if (weight != null) {
                outWeight[k] = weight[r];
            }
            rows[k] = r;
            k++;
        }
        return k;
    }
}
