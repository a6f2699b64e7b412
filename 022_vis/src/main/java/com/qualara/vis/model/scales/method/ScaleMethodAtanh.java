/*
 * Places correlations on the inverse hyperbolic tangent scale: transform uses SMath.atanh, and
 * inverseTransform uses Math.tanh. Merging accepts only another such method and keeps the smaller
 * origin.
 */
package com.qualara.vis.model.scales.method;

import com.qualara.vis.exception.ScaleMergeException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.util.SMath;

/**
 * The inverse hyperbolic tangent, for correlations in -1..1.
 */
public class ScaleMethodAtanh extends ScaleMethod {

    public ScaleMethodAtanh() {
    }

    public double transform(double value) {
        return SMath.atanh(value);
    }

    public double inverseTransform(double value) {
        // tanh maps any transformed value back into -1..1, e.g. 0 gives 0.
        return Math.tanh(value);
    }

    public ScaleMethod merge(ScaleMethod other) throws VisualizationException {
        if (!(other instanceof ScaleMethodAtanh)) {
            throw new ScaleMergeException();
        }
        ScaleMethod result = new ScaleMethodAtanh();
        result.setOrigin(minOrigin(this, other));
        return result;
    }
}
