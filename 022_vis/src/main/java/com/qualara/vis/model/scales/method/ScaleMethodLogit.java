/*
 * Places proportions on the log-odds scale: transform uses SMath.logit, and inverseTransform
 * applies the logistic function. Merging accepts only another such method and keeps the smaller
 * origin.
 */
package com.qualara.vis.model.scales.method;

import com.qualara.vis.exception.ScaleMergeException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.util.SMath;

/**
 * The log odds, for proportions in 0..1.
 */
public class ScaleMethodLogit extends ScaleMethod {

    public ScaleMethodLogit() {
    }

    public double transform(double value) {
        return SMath.logit(value);
    }

    public double inverseTransform(double value) {
        // The logistic function maps any value back into 0..1, e.g. 0 gives 0.5.
        return 1 / (1 + Math.exp(-value));
    }

    public ScaleMethod merge(ScaleMethod other) throws VisualizationException {
        if (!(other instanceof ScaleMethodLogit)) {
            throw new ScaleMergeException();
        }
        ScaleMethod result = new ScaleMethodLogit();
        result.setOrigin(minOrigin(this, other));
        return result;
    }
}
