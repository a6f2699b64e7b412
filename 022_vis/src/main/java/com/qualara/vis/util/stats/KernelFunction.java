package com.qualara.vis.util.stats;

/**
 * Kernels of density estimates and smoothers, as functions of the distance u in bandwidths. The
 * Marron adjustment is the kernel's canonical bandwidth factor (R(K) / mu2(K)^2)^(1/5), which makes
 * bandwidths of different kernels comparable.
 */
public enum KernelFunction {
    UNIFORM(1.3510), EPANECHNIKOV(1.7188), BIWEIGHT(2.0362), TRIWEIGHT(2.3122), TRICUBE(2.0262),
    GAUSSIAN(0.7764),
    /** The Cauchy kernel has no finite variance, so it gets no adjustment. */
    CAUCHY(1.0);

    private final double marronAdjustment;

    KernelFunction(double marronAdjustment) {
        this.marronAdjustment = marronAdjustment;
    }

    public double getMarronAdjustment() {
        return marronAdjustment;
    }

    public double compute(double u) {
        double a = Math.abs(u);
        double t;
        switch (this) {
        case UNIFORM:
            // Each bounded kernel is zero beyond |u| = 1 and integrates to 1: the uniform is 0.5
            // over a width of 2.
            return a <= 1 ? 0.5 : 0;
        case EPANECHNIKOV:
            return a <= 1 ? 0.75 * (1 - u * u) : 0;
        case BIWEIGHT:
            t = 1 - u * u;
            return a <= 1 ? 15.0 / 16 * t * t : 0;
        case TRIWEIGHT:
            t = 1 - u * u;
            return a <= 1 ? 35.0 / 32 * t * t * t : 0;
        case TRICUBE:
            // Tricube cubes |u|, not u, so the kernel is symmetric about 0.
            t = 1 - a * a * a;
            return a <= 1 ? 70.0 / 81 * t * t * t : 0;
        case GAUSSIAN:
            return Math.exp(-u * u / 2) / Math.sqrt(2 * Math.PI);
        default:
            // Reached only by CAUCHY, which has no cutoff, so every distance gets some weight.
            return 1 / (Math.PI * (1 + u * u));
        }
    }
}
