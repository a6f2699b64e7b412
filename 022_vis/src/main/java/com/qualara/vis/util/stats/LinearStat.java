package com.qualara.vis.util.stats;

import com.qualara.vis.specification.statistic.SmoothMethodType;

/**
 * Weighted least-squares fits of the parametric smoothers on data[column][row], whose last column
 * (column nDim - 1) is the response. The terms of a model at a point (x, y):
 * <ul>
 * <li>LOG: 1, ln x (and ln y in 3-D); POWER: the same, fitted to ln of the response and predicted as
 * exp of the fit;</li>
 * <li>PIECEWISE: 1, x and (x - c)+ for each cutpoint c (a broken line);</li>
 * <li>any other model: the polynomial of the given degree in x (and y), with all cross terms.</li>
 * </ul>
 * A fixed intercept is subtracted from the response and kept as the first coefficient.
 */
public final class LinearStat {

    private static final int ROBUST_ITERATIONS = 20;

    private LinearStat() {
    }

    /** Standardizes column c of the rows from (included) to to (excluded): (value - mean) / sd. */
    public static void stand(double[][] data, double mean, double sd, int from, int to, int column) {
        for (int i = from; i < to; i++) {
            // sd must be nonzero. With sd 0 every value becomes NaN or infinite.
            data[column][i] = (data[column][i] - mean) / sd;
        }
    }

    /**
     * @param cutpoints the knots of a PIECEWISE model (may be null)
     * @param skipInvalid whether rows with a missing value or non-finite term are left out (the data
     *        of local fits are already clean)
     * @return the coefficients; all NaN when the fit is not determined
     */
    public static double[] polynomialWLS(double[][] data, double[] weights, double[] cutpoints, int from, int to,
            int nDim, int degree, SmoothMethodType model, Double fixedIntercept, boolean skipInvalid) {
        return fit(data, weights, null, cutpoints, from, to, nDim, degree, model, fixedIntercept, skipInvalid);
    }

    /**
     * As {@link #polynomialWLS}, refitted with case weights multiplied by the robust weight of each
     * case's residual until the coefficients settle.
     */
    public static double[] robustWLS(double[][] data, double[] weights, double[] cutpoints, int from, int to, int nDim,
            int degree, SmoothMethodType model, RobustWeightingFunction robust, Double fixedIntercept, boolean skipInvalid) {
        double[] b = fit(data, weights, null, cutpoints, from, to, nDim, degree, model, fixedIntercept, skipInvalid);
        // Indexed by original row, so sized to to. Entries before from are unused.
        double[] robustWeights = new double[to];
        int dep = nDim - 1;
        // A NaN first coefficient marks an undetermined fit. Iteration stops and that fit is
        // returned.
        for (int iteration = 0; iteration < ROBUST_ITERATIONS && !Double.isNaN(b[0]); iteration++) {
            double[] residuals = new double[to - from];
            int k = 0;
            for (int i = from; i < to; i++) {
                // In 2-D, data[1] is the response, passed as y and ignored by the terms.
                double predicted = polynomialPrediction(b, data[0][i], data[1][i], cutpoints, nDim, degree, model);
                double r = data[dep][i] - predicted;
                // NaN residuals are left out of the scale, so k counts only the usable ones.
                if (!Double.isNaN(r)) {
                    residuals[k++] = Math.abs(r);
                }
            }
            java.util.Arrays.sort(residuals, 0, k);
            // The scale is the median absolute residual over 0.6745, which estimates a normal sd.
            // Residuals 1, 2 and 3 give 2 / 0.6745 ≈ 2.97.
            double scale = k == 0 ? 0 : (k % 2 == 1 ? residuals[k / 2] : (residuals[k / 2 - 1] + residuals[k / 2]) / 2) / 0.6745;
            for (int i = from; i < to; i++) {
                double predicted = polynomialPrediction(b, data[0][i], data[1][i], cutpoints, nDim, degree, model);
                // Robust weights come from the latest coefficients each round. fit multiplies them
                // with the case weights, which stay unchanged.
                robustWeights[i] = robust.weight(data[dep][i] - predicted, scale);
            }
            double[] next = fit(data, weights, robustWeights, cutpoints, from, to, nDim, degree, model, fixedIntercept, skipInvalid);
            double change = 0;
            for (int j = 0; j < b.length; j++) {
                // Change is relative for coefficients above 1 in size and absolute below: 200 to
                // 200.001 counts as 5e-6.
                change = Math.max(change, Math.abs(next[j] - b[j]) / Math.max(1, Math.abs(b[j])));
            }
            b = next;
            // After 20 rounds the last fit is returned even if it has not settled.
            if (change < 1e-8) {
                break;
            }
        }
        return b;
    }

    /** @return the fitted response at (x, y) (y is ignored in 2-D) */
    public static double polynomialPrediction(double[] b, double x, double y, double[] cutpoints, int nDim, int degree,
            SmoothMethodType model) {
        double[] terms = terms(x, y, cutpoints, nDim, degree, model);
        double value = 0;
        // Only as many terms as both arrays hold are summed.
        for (int j = 0; j < b.length && j < terms.length; j++) {
            value += b[j] * terms[j];
        }
        // POWER fits ln of the response, so the linear value is exponentiated: b = {ln 2, 3} at x
        // = e gives 2e³ ≈ 40.17.
        return model == SmoothMethodType.POWER ? Math.exp(value) : value;
    }

    private static double[] fit(double[][] data, double[] weights, double[] extraWeights, double[] cutpoints, int from,
            int to, int nDim, int degree, SmoothMethodType model, Double fixedIntercept, boolean skipInvalid) {
        int dep = nDim - 1;
        // The term count depends only on the model, degree, nDim and cutpoints, so a dummy point
        // gives it.
        int p = terms(0, 0, cutpoints, nDim, degree, model).length;
        // With a fixed intercept the constant term is not fitted: the q unknowns skip term 0, and
        // the intercept is taken off the response instead.
        int first = fixedIntercept == null ? 0 : 1;
        int q = p - first;
        double[][] xtx = new double[q][q];
        double[] xty = new double[q];
        int used = 0;
        for (int i = from; i < to; i++) {
            double w = (weights == null ? 1 : weights[i]) * (extraWeights == null ? 1 : extraWeights[i]);
            double response = data[dep][i];
            if (model == SmoothMethodType.POWER) {
                // A zero or negative response gives -inf or NaN here. Such rows are dropped only
                // when skipInvalid is set.
                response = Math.log(response);
            }
            if (fixedIntercept != null) {
                response -= fixedIntercept;
            }
            // In 2-D, y is passed as 0 because data[1] is then the response.
            double[] t = terms(data[0][i], nDim > 2 ? data[1][i] : 0, cutpoints, nDim, degree, model);
            // !(w > 0) drops zero, negative and NaN weights, including those from robust weights.
            if (!(w > 0) || (skipInvalid && !finite(t, response))) {
                continue;
            }
            used++;
            // Accumulates the normal equations X'WX b = X'Wy over the fitted terms.
            for (int a = 0; a < q; a++) {
                xty[a] += w * t[a + first] * response;
                for (int c = 0; c < q; c++) {
                    xtx[a][c] += w * t[a + first] * t[c + first];
                }
            }
        }
        double[] b = new double[p];
        // Fewer used rows than unknowns cannot determine the fit, so it is marked undetermined
        // without solving.
        double[] solved = used >= q ? solve(xtx, xty) : null;
        if (solved == null) {
            java.util.Arrays.fill(b, Double.NaN);
            return b;
        }
        if (fixedIntercept != null) {
            b[0] = fixedIntercept;
        }
        // Fitted coefficients follow the intercept slot when it is fixed: p = 3 with intercept 5
        // gives {5, s0, s1}.
        System.arraycopy(solved, 0, b, first, q);
        return b;
    }

    private static boolean finite(double[] terms, double response) {
        if (Double.isNaN(response) || Double.isInfinite(response)) {
            return false;
        }
        for (double t : terms) {
            if (Double.isNaN(t) || Double.isInfinite(t)) {
                return false;
            }
        }
        return true;
    }

    /** The model's terms at (x, y); the first is always the constant 1. */
    private static double[] terms(double x, double y, double[] cutpoints, int nDim, int degree, SmoothMethodType model) {
        boolean threeD = nDim > 2;
        if (model == SmoothMethodType.LOG || model == SmoothMethodType.POWER) {
            // Non-positive x or y give NaN or -inf terms.
            return threeD ? new double[] {1, Math.log(x), Math.log(y)} : new double[] {1, Math.log(x)};
        }
        if (model == SmoothMethodType.PIECEWISE) {
            int knots = cutpoints == null ? 0 : cutpoints.length;
            double[] t = new double[2 + knots];
            t[0] = 1;
            t[1] = x;
            for (int k = 0; k < knots; k++) {
                // A hinge term is zero left of the knot and x - c right of it: with knot 2, x = 5
                // gives 3. Its coefficient is the change of slope at that knot.
                t[2 + k] = Math.max(0, x - cutpoints[k]);
            }
            return t;
        }
        // A negative degree counts as 0, which leaves only the constant.
        int d = Math.max(0, degree);
        if (!threeD) {
            double[] t = new double[d + 1];
            for (int j = 0; j <= d; j++) {
                t[j] = Math.pow(x, j);
            }
            return t;
        }
        // All monomials of total degree up to d, (d + 1)(d + 2) / 2 of them. Degree 2 gives 1, x,
        // y, x², xy and y².
        double[] t = new double[(d + 1) * (d + 2) / 2];
        int k = 0;
        for (int total = 0; total <= d; total++) {
            for (int yPower = 0; yPower <= total; yPower++) {
                t[k++] = Math.pow(x, total - yPower) * Math.pow(y, yPower);
            }
        }
        return t;
    }

    /** Solves a symmetric system by Gaussian elimination with pivoting; null when it is singular. */
    private static double[] solve(double[][] a, double[] b) {
        int n = b.length;
        double[][] m = new double[n][];
        for (int i = 0; i < n; i++) {
            // Works on an augmented copy, so a and b are left unchanged.
            m[i] = java.util.Arrays.copyOf(a[i], n + 1);
            m[i][n] = b[i];
        }
        // Singularity is judged against the largest diagonal entry, so the threshold scales with
        // the data. The 1e-300 floor keeps an all-zero matrix singular.
        double scale = 0;
        for (int i = 0; i < n; i++) {
            scale = Math.max(scale, Math.abs(m[i][i]));
        }
        for (int col = 0; col < n; col++) {
            // Swapping up the row with the largest entry in the column limits rounding error.
            int pivot = col;
            for (int r = col + 1; r < n; r++) {
                if (Math.abs(m[r][col]) > Math.abs(m[pivot][col])) {
                    pivot = r;
                }
            }
            if (Math.abs(m[pivot][col]) <= 1e-12 * Math.max(scale, 1e-300)) {
                return null;
            }
            double[] tmp = m[col];
            m[col] = m[pivot];
            m[pivot] = tmp;
            // The column is cleared above and below the pivot, so only the diagonal remains and
            // each unknown takes one division.
            for (int r = 0; r < n; r++) {
                if (r != col) {
                    double f = m[r][col] / m[col][col];
                    for (int c = col; c <= n; c++) {
                        m[r][c] -= f * m[col][c];
                    }
                }
            }
        }
        double[] x = new double[n];
        for (int i = 0; i < n; i++) {
            x[i] = m[i][n] / m[i][i];
        }
        return x;
    }
}
