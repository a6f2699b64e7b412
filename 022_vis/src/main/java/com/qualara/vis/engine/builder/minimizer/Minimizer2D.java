/*
 * Minimizes a function of two variables, reached through Minimizable.evaluate, with a downhill
 * simplex (Nelder–Mead, "amoeba") search. minimize calls runOnce twice: the second call restarts
 * from the best point of the first, using steps one fifth as large. runOnce builds a triangle of
 * three vertices around the start point, evaluates each one, and hands both arrays to amoeba.
 * amoeba reflects, expands, contracts or shrinks the triangle through amotry, and keeps psum (the
 * per-axis sum of the vertices) in step with every move. When it stops it swaps the best vertex
 * into row 0, and it throws NotConvergingException once its evaluation count reaches nmax.
 */
package com.qualara.vis.engine.builder.minimizer;

public class Minimizer2D {
    /**
     * Limit on the evaluation count that amoeba keeps for each call; amoeba checks it before every
     * iteration.
     */
    private final int nmax = 5000;
    private final int ndim = 2;
    /**
     * Three vertices form the simplex, a triangle, in two dimensions.
     */
    private final int mpts = ndim + 1;
    /**
     * Stop when the relative spread of function values across the vertices falls below this
     * fraction.
     */
    private static final double RELATIVE_TOL = (float) 1.0e-5;

    // Minimize 2D function using an amoeba search routine.
    public double[] minimize(Minimizable lstFunc, double xhi[], double dxhi[], double tol) throws NotConvergingException {

        // The result's row 0 holds the best vertex, because amoeba swaps it there before
        // returning.
        double y2[][] = runOnce(xhi, dxhi, lstFunc, tol);

        // do a second pass with a smaller size deltas
        double dxhiSmall[] = new double[]{dxhi[0] / 5.0, dxhi[1] / 5.0};
        // Restarting rebuilds a fresh, smaller triangle around the best point; for example dxhi
        // {1.0, 2.0} becomes {0.2, 0.4}.
        y2 = runOnce(y2[0], dxhiSmall, lstFunc, tol);

        return y2[0];
    }

    /**
     * Builds the starting simplex from xhi and the step sizes, runs amoeba on it, and returns the
     * final vertices with the best one in row 0.
     */
    private double[][] runOnce(double xhi[], double dxhi[], Minimizable lstFunc, double tol) throws NotConvergingException {
        // declare vars
        double p[][] = new double[mpts][ndim];
        double y[] = new double[mpts];

        // do inits
        p[0] = xhi.clone();
        // The step is divided by sqrt(2), so dxhi[0] = 1.0 moves x by about ±0.7071.
        double xchange = dxhi[0] / Math.sqrt(ndim);
        double ychange = dxhi[1] / Math.sqrt(ndim);
        // Vertex 1 lies up and to the right of the start and vertex 2 up and to the left, so the
        // triangle is flat only when one of the steps is zero.
        p[1] = new double[]{xhi[0] + xchange, xhi[1] + ychange};
        p[2] = new double[]{xhi[0] - xchange, xhi[1] + ychange};

        // y[i] always holds the value at p[i]; every later move updates the two together.
        y[0] = lstFunc.evaluate(p[0]);
        y[1] = lstFunc.evaluate(p[1]);
        y[2] = lstFunc.evaluate(p[2]);

        // amoeba routine
        amoeba(p, y, tol, lstFunc);

        return p;
    }

    /**
     * Runs the simplex in place on p and y until the size or value tolerance is met. ftol is an
     * absolute size in coordinate units.
     */
    private void amoeba(double p[][], double y[], double ftol, Minimizable lstFunc) throws NotConvergingException {
        // do init
        final double TINY = 1.0e-6;
        // psum lets amotry find the centroid of the non-worst vertices without summing the
        // vertices again on each try.
        double psum[] = new double[ndim];
        double volfrac;
        int nfunc = 0;

        // Must be filled before the loop because amotry only adjusts it incrementally.
        getpsum(psum, p);
        while (true) {
            // Ranks the vertices into lowest (ilo), highest (ihi) and second highest (inhi). For y
            // = {3, 1, 2} the loop ends with ilo = 1, ihi = 0 and inhi = 2.
            int ilo = 0;
            int ihi, inhi;
            // parameters of the amoeba routine
            if (y[0] > y[1]) {
                ihi = 0;
                inhi = 1;
            } else {
                ihi = 1;
                inhi = 0;
            }
            for (int i = 0; i < mpts; i++) {
                if (y[i] <= y[ilo]) ilo = i;
                if (y[i] > y[ihi]) {
                    inhi = ihi;
                    ihi = i;
                } else if (y[i] > y[inhi] && i != ihi) inhi = i;
            }
            // Relative spread between the best and worst values; TINY keeps the denominator
            // non-zero when both are 0. For y_hi = 1.1 and y_lo = 1.0 this gives about 0.095.
            double rtol = 2.0 * Math.abs(y[ihi] - y[ilo])
                    / (Math.abs(y[ihi]) + Math.abs(y[ilo]) + TINY);

            // Simplex size is the larger of its x and y extents.
            volfrac = Math.max(getExtentOfPInOneDimension(p, 0),
                    getExtentOfPInOneDimension(p, 1));

            // test to see if we should quit with the current minimum
            if (volfrac < ftol || rtol < RELATIVE_TOL) {
                // swap so that the first point holds the best score
                double swap = y[0];
                y[0] = y[ilo];
                y[ilo] = swap;
                for (int n = 0; n < ndim; n++) {
                    swap = p[0][n];
                    p[0][n] = p[ilo][n];
                    p[ilo][n] = swap;
                }
                break;
            }

            if (nfunc >= nmax) throw new NotConvergingException();
            // Counts two evaluations on the assumption that a second try follows the reflection;
            // the final else corrects this when it does not.
            nfunc += 2;

            // let amotry do major work
            double ytry = amotry(p, y, psum, lstFunc, ihi, -1.0);
            // If the reflection beat the best vertex, try going twice as far in the same
            // direction.
            if (ytry <= y[ilo])
                amotry(p, y, psum, lstFunc, ihi, 2.0);
            else if (ytry >= y[inhi]) {
                double ysave = y[ihi];
                ytry = amotry(p, y, psum, lstFunc, ihi, 0.5);
                // If the contraction did not improve on the saved worst value, every vertex except
                // the best moves halfway toward it.
                if (ytry >= ysave) {
                    for (int i = 0; i < mpts; i++) {
                        if (i != ilo) {
                            for (int j = 0; j < ndim; j++) {
                                p[i][j] = (p[i][j] + p[ilo][j]) / 2.0;
                                // psum serves as scratch space for the new vertex passed to
                                // evaluate, so getpsum must rebuild it after the shrink.
                                psum[j] = p[i][j];
                            }
                            y[i] = lstFunc.evaluate(psum);
                        }
                    }
                    nfunc += ndim;
                    getpsum(psum, p);
                }
            } else nfunc--;
        }
    }

    /**
     * Returns max minus min of coordinate dim over the three vertices.
     */
    private double getExtentOfPInOneDimension(double[][] p, int dim) {
        // find the size of the current simplex
        int indexOfMinElement = 0, indexOfMaxElement = 0;
        for (int s = 1; s < mpts; ++s) {
            if (p[s][dim] < p[indexOfMinElement][dim]) indexOfMinElement = s;
            if (p[s][dim] > p[indexOfMaxElement][dim]) indexOfMaxElement = s;
        }
        return p[indexOfMaxElement][dim] - p[indexOfMinElement][dim];
    }

    /**
     * Recomputes the per-axis sums of all vertices from scratch.
     */
    private void getpsum(double psum[], double p[][]) {
        for (int n = 0; n < ndim; n++) {
            psum[n] = 0.0;
            for (int i = 0; i < mpts; i++) {
                psum[n] += p[i][n];
            }
        }
    }

    /**
     * Tries the point on the line through the worst vertex and the centroid of the others, at
     * factor fac. The worst vertex is replaced only if the try improves on it.
     */
    private double amotry(double p[][], double y[], double psum[], Minimizable lstFunc, int ihi, double fac) {
        // fac may be positive or negative to perform different
        // amoeba updates -- see specifics of the amoeba routine for details

        double ytry;
        double ptry[] = new double[ndim];
        // ptry = centroid·(1−fac) + p[ihi]·fac, with centroid = (psum − p[ihi])/ndim. For fac = −1
        // this gives fac1 = 1 and fac2 = 2, so ptry = psum − 2·p[ihi]; for fac = 0.5 the point
        // lies halfway between p[ihi] and the centroid.
        double fac1 = (1.0 - fac) / ndim;
        double fac2 = fac1 - fac;

        for (int j = 0; j < ndim; j++) {
            ptry[j] = psum[j] * fac1 - p[ihi][j] * fac2;
        }
        ytry = lstFunc.evaluate(ptry);

        if (ytry < y[ihi]) {
            y[ihi] = ytry;
            for (int j = 0; j < ndim; j++) {
                // psum is updated before p[ihi] is overwritten because the update needs the old
                // vertex.
                psum[j] += ptry[j] - p[ihi][j];
                p[ihi][j] = ptry[j];
            }
        }
        // Returns the tried value even when it was rejected; amoeba compares it against y[ilo] and
        // y[inhi].
        return ytry;
    }
}
