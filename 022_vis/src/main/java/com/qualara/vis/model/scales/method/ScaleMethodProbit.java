/*
 * Places proportions at the standard normal quantile via SMath.probit. The inverse uses the
 * probability method's bisection, and merging accepts only another probit method.
 */
package com.qualara.vis.model.scales.method;

import com.qualara.vis.exception.ScaleMergeException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.util.SMath;

/**
 * The standard normal quantile, for proportions in 0..1.
 */
public class ScaleMethodProbit extends ScaleMethod {

    public ScaleMethodProbit() {
    }

    public double transform(double value) {
        return SMath.probit(value);
    }

    /** The normal distribution function, found by bisection of the quantile. */
    public double inverseTransform(double value) {
        // Bisection over 0..1 finds p whose probit equals the value: 0 gives about 0.5 and 1.96
        // about 0.975.
        return ScaleMethodProbability.invertQuantile(this, value);
    }

    public ScaleMethod merge(ScaleMethod other) throws VisualizationException {
        if (!(other instanceof ScaleMethodProbit)) {
            throw new ScaleMergeException();
        }
        ScaleMethod result = new ScaleMethodProbit();
        result.setOrigin(minOrigin(this, other));
        return result;
    }
}
