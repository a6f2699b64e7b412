/*
 * Places proportions at the quantile of a chosen distribution. The constructor picks default
 * parameters per distribution, and transform computes the quantile in closed form.
 * inverseTransform recovers p by bisection, a routine the probit method also uses. Merging
 * requires the same distribution and parameters.
 */
package com.qualara.vis.model.scales.method;

import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.exception.ScaleMergeException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.specification.statistic.DistributionType;
import com.qualara.vis.util.SMath;

/**
 * A probability scale: a proportion p is placed at the p-quantile of a distribution, so that data
 * drawn from that distribution lies on a straight line. The two parameters are those of the
 * distribution (normal and lognormal: location and spread; uniform: the ends; exponential: the
 * rate; Weibull: scale and shape).
 */
public class ScaleMethodProbability extends ScaleMethod {

    private final DistributionType distribution;

    private final double p1;

    private final double p2;

    public ScaleMethodProbability(DistributionType distribution, Double p1, Double p2) throws BadParameterException {
        // A null distribution means normal. Normal, lognormal and uniform default to 0 and 1;
        // exponential and Weibull default to 1 and 1; any other type is rejected.
        this.distribution = distribution == null ? DistributionType.NORMAL : distribution;
        if (this.distribution == DistributionType.NORMAL || this.distribution == DistributionType.LOGNORMAL) {
            this.p1 = p1 == null ? 0 : p1.doubleValue();
            this.p2 = p2 == null ? 1 : p2.doubleValue();
        } else if (this.distribution == DistributionType.UNIFORM) {
            this.p1 = p1 == null ? 0 : p1.doubleValue();
            this.p2 = p2 == null ? 1 : p2.doubleValue();
        } else if (this.distribution == DistributionType.EXPONENTIAL || this.distribution == DistributionType.WEIBULL) {
            this.p1 = p1 == null ? 1 : p1.doubleValue();
            this.p2 = p2 == null ? 1 : p2.doubleValue();
        } else {
            throw new BadParameterException("distribution", this.distribution.toString(), "scale");
        }
    }

    public double transform(double p) {
        // Values outside 0..1 give NaN; the ends may give infinite quantiles, e.g. exponential at
        // p = 1.
        if (Double.isNaN(p) || p < 0 || p > 1) {
            return Double.NaN;
        }
        if (distribution == DistributionType.NORMAL) {
            return p1 + p2 * SMath.probit(p);
        } else if (distribution == DistributionType.LOGNORMAL) {
            return Math.exp(p1 + p2 * SMath.probit(p));
        } else if (distribution == DistributionType.UNIFORM) {
            return p1 + (p2 - p1) * p;
        } else if (distribution == DistributionType.EXPONENTIAL) {
            // This is the exponential quantile with rate p1: with p = 0.5 and rate 1 it gives
            // about 0.693.
            return -Math.log(1 - p) / p1;
        } else {
            // This is the Weibull quantile p1 * (-ln(1-p))^(1/p2); with both parameters 1 it
            // equals the exponential with rate 1.
            return p1 * Math.pow(-Math.log(1 - p), 1 / p2);
        }
    }

    public double inverseTransform(double value) {
        return invertQuantile(this, value);
    }

    /**
     * @return the p in 0..1 whose quantile under the (increasing) method is the value
     */
    static double invertQuantile(ScaleMethod method, double value) {
        if (Double.isNaN(value)) {
            return Double.NaN;
        }
        double low = 0;
        double high = 1;
        // Sixty halvings narrow 0..1 below 1e-18, finer than double precision near p. The search
        // assumes transform increases in p: uniform 0..10 and value 4 converge to 0.4.
        for (int i = 0; i < 60; i++) {
            double mid = (low + high) / 2;
            if (method.transform(mid) < value) {
                low = mid;
            } else {
                high = mid;
            }
        }
        return (low + high) / 2;
    }

    public ScaleMethod merge(ScaleMethod other) throws VisualizationException {
        if (!(other instanceof ScaleMethodProbability)) {
            throw new ScaleMergeException();
        }
        ScaleMethodProbability o = (ScaleMethodProbability) other;
        // The distribution and both parameters must match, or the scales cannot share a mapping.
        if (o.distribution != distribution || !SMath.equals(o.p1, p1) || !SMath.equals(o.p2, p2)) {
            throw new ScaleMergeException();
        }
        ScaleMethod result = new ScaleMethodProbability(distribution, p1, p2);
        result.setOrigin(minOrigin(this, other));
        return result;
    }
}
