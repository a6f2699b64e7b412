/*
 * Places proportions on an arcsine-square-root scale: transform uses SMath.asn, and
 * inverseTransform squares the sine. Merging accepts only another such method and keeps the
 * smaller origin, or whichever is set.
 */
package com.qualara.vis.model.scales.method;

import com.qualara.vis.exception.ScaleMergeException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.util.SMath;

/**
 * The arcsine of the square root, for proportions in 0..1.
 */
public class ScaleMethodAsn extends ScaleMethod {

    public ScaleMethodAsn() {
    }

    public double transform(double value) {
        return SMath.asn(value);
    }

    public double inverseTransform(double value) {
        // Squaring the sine maps back to a proportion, e.g. sin(pi/6)^2 = 0.25.
        return Math.pow(Math.sin(value), 2);
    }

    public ScaleMethod merge(ScaleMethod other) throws VisualizationException {
        if (!(other instanceof ScaleMethodAsn)) {
            throw new ScaleMergeException();
        }
        ScaleMethod result = new ScaleMethodAsn();
        result.setOrigin(minOrigin(this, other));
        return result;
    }
}
