/*
 * The identity mapping: values are drawn where they are, and it is the only method here that
 * reports itself linear. Merging accepts only another linear method.
 */
package com.qualara.vis.model.scales.method;

import com.qualara.vis.exception.ScaleMergeException;
import com.qualara.vis.exception.VisualizationException;

/**
 * The identity mapping.
 */
public class ScaleMethodLinear extends ScaleMethod {

    public ScaleMethodLinear() {
    }

    public double transform(double value) {
        return value;
    }

    public double inverseTransform(double value) {
        return value;
    }

    public boolean isLinear() {
        return true;
    }

    /**
     * The result takes the smaller of the two origins, or whichever one is set.
     */
    public ScaleMethod merge(ScaleMethod other) throws VisualizationException {
        if (!(other instanceof ScaleMethodLinear)) {
            throw new ScaleMergeException();
        }
        ScaleMethodLinear result = new ScaleMethodLinear();
        result.setOrigin(minOrigin(this, other));
        return result;
    }
}
