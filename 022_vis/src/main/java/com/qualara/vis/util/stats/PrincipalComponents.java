/*
 * Computes principal axes from a weighted mean and a weighted covariance matrix (divided by the
 * total weight, not by the total less one). Only rows with a positive weight and no missing value
 * count. Cyclic Jacobi rotations then diagonalize the matrix and are accumulated into v, whose
 * columns become the eigenvectors. The diagonal left after the sweeps holds the variances, which
 * set the order of the returned vectors.
 */
package com.qualara.vis.util.stats;

/**
 * Principal components of data[column][row]: the eigenvectors of the weighted covariance matrix,
 * found by Jacobi rotations, in order of decreasing variance. Rows with a missing value are left out.
 */
public class PrincipalComponents {

    private final double[][] vectors;

    public PrincipalComponents(double[][] data, double[] weights) {
        int p = data.length;
        int n = p == 0 ? 0 : data[0].length;
        double[] mean = new double[p];
        double total = 0;
        for (int r = 0; r < n; r++) {
            if (usable(data, weights, r)) {
                double w = weights == null ? 1 : weights[r];
                total += w;
                for (int c = 0; c < p; c++) {
                    mean[c] += w * data[c][r];
                }
            }
        }
        // With no usable row, total is 0 and every mean is NaN, but no covariance term is added
        // either. The matrix stays zero and the vectors come out as the unit axes.
        for (int c = 0; c < p; c++) {
            mean[c] /= total;
        }
        double[][] cov = new double[p][p];
        for (int r = 0; r < n; r++) {
            if (usable(data, weights, r)) {
                double w = weights == null ? 1 : weights[r];
                for (int a = 0; a < p; a++) {
                    for (int b = 0; b < p; b++) {
                        cov[a][b] += w * (data[a][r] - mean[a]) * (data[b][r] - mean[b]) / total;
                    }
                }
            }
        }
        double[][] v = new double[p][p];
        for (int i = 0; i < p; i++) {
            v[i][i] = 1;
        }
        // There are at most 100 sweeps, and the work stops once the squared off-diagonal sum of
        // the upper triangle is below 1e-22.
        for (int sweep = 0; sweep < 100; sweep++) {
            double off = 0;
            for (int a = 0; a < p; a++) {
                for (int b = a + 1; b < p; b++) {
                    off += cov[a][b] * cov[a][b];
                }
            }
            if (off < 1e-22) {
                break;
            }
            for (int a = 0; a < p; a++) {
                for (int b = a + 1; b < p; b++) {
                    if (Math.abs(cov[a][b]) < 1e-300) {
                        continue;
                    }
                    // Each rotation zeroes cov[a][b]. Here t, the tangent of the angle, is the
                    // smaller root of t^2 + 2 theta t - 1 = 0. Equal diagonals give theta 0, where
                    // signum yields 0, so t is set to 1 for a 45-degree turn.
                    double theta = (cov[b][b] - cov[a][a]) / (2 * cov[a][b]);
                    double t = Math.signum(theta) / (Math.abs(theta) + Math.sqrt(theta * theta + 1));
                    if (theta == 0) {
                        t = 1;
                    }
                    double c = 1 / Math.sqrt(t * t + 1);
                    double s = t * c;
                    // The first loop rotates columns a and b and the second rotates rows, which
                    // together form a similarity transform. v gets the same column rotation.
                    for (int k = 0; k < p; k++) {
                        double ka = cov[k][a], kb = cov[k][b];
                        cov[k][a] = c * ka - s * kb;
                        cov[k][b] = s * ka + c * kb;
                    }
                    for (int k = 0; k < p; k++) {
                        double ak = cov[a][k], bk = cov[b][k];
                        cov[a][k] = c * ak - s * bk;
                        cov[b][k] = s * ak + c * bk;
                    }
                    for (int k = 0; k < p; k++) {
                        double ka = v[k][a], kb = v[k][b];
                        v[k][a] = c * ka - s * kb;
                        v[k][b] = s * ka + c * kb;
                    }
                }
            }
        }
        Integer[] order = new Integer[p];
        for (int i = 0; i < p; i++) {
            order[i] = i;
        }
        final double[][] diag = cov;
        // Indices are sorted by diagonal, largest first: diagonals 0.5, 3, 1 give the order 1, 2,
        // 0.
        java.util.Arrays.sort(order, (i, j) -> Double.compare(diag[j][j], diag[i][i]));
        vectors = new double[p][p];
        for (int k = 0; k < p; k++) {
            for (int i = 0; i < p; i++) {
                // vectors[k] is column order[k] of v, so each eigenvector becomes a row.
                vectors[k][i] = v[i][order[k]];
            }
        }
    }

    private static boolean usable(double[][] data, double[] weights, int r) {
        if (weights != null && !(weights[r] > 0)) {
            return false;
        }
        for (double[] column : data) {
            if (Double.isNaN(column[r])) {
                return false;
            }
        }
        return true;
    }

    /** @return the unit eigenvectors, the component of largest variance first */
    public double[][] getVectors() {
        return vectors;
    }
}
