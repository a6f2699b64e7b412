package com.qualara.vis.util.stats;

/**
 * Weight functions of robust (iteratively reweighted) fits: a case whose scaled residual u is large
 * gets a small weight. Each has its usual tuning constant, by which residuals are divided after
 * scaling by the residuals' robust spread.
 */
public enum RobustWeightingFunction {
    NOT_ROBUST(1), ANDREWS(1.339), BIWEIGHT(4.685), CAUCHY(2.385), FAIR(1.400), HUBER(1.345),
    LOGISTIC(1.205), TALWAR(2.795), WELSCH(2.985);

    private final double tuning;

    RobustWeightingFunction(double tuning) {
        this.tuning = tuning;
    }

    /** @return the weight of a case whose residual is r, when the residuals' spread is scale */
    double weight(double r, double scale) {
        // With no spread there is nothing to scale residuals by, so every case keeps weight 1.
        if (this == NOT_ROBUST || scale <= 0) {
            return 1;
        }
        double u = r / (tuning * scale);
        double a = Math.abs(u);
        switch (this) {
        case ANDREWS:
            // sin(u) / u tends to 1 as u tends to 0; zero is taken directly to avoid 0 / 0.
            // LOGISTIC does the same.
            return a < Math.PI ? (a == 0 ? 1 : Math.sin(u) / u) : 0;
        case BIWEIGHT:
            return a < 1 ? (1 - u * u) * (1 - u * u) : 0;
        case CAUCHY:
            return 1 / (1 + u * u);
        case FAIR:
            return 1 / (1 + a);
        case HUBER:
            return 1 / Math.max(1, a);
        case LOGISTIC:
            return a == 0 ? 1 : Math.tanh(u) / u;
        case TALWAR:
            return a < 1 ? 1 : 0;
        // The remaining case is WELSCH.
        default:
            return Math.exp(-u * u);
        }
    }
}
