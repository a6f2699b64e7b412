package com.qualara.vis.engine.builder.minimizer;

/**
 * A function of several parameters that Minimizer2D minimizes.
 */
public interface Minimizable {

    /** @return the value of the function at the parameters */
    double evaluate(double[] params);
}
