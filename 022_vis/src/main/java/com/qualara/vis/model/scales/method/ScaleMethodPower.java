/*
 * Raises values to a fixed exponent, and the inverse takes the matching root. Merging requires the
 * same class and exponent and is built through the factory, so a safe power stays a safe power.
 */
package com.qualara.vis.model.scales.method;

import com.qualara.vis.exception.ScaleMergeException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.util.SMath;

/**
 * Raises values to a power; negative values have no place on the scale unless the exponent is a
 * whole number.
 */
public class ScaleMethodPower extends ScaleMethod {

    protected final double exponent;

    public ScaleMethodPower(double exponent) {
        this.exponent = exponent;
    }

    public double transform(double value) {
        return Math.pow(value, exponent);
    }

    public double inverseTransform(double value) {
        // An odd whole exponent has a real root for negatives, so the sign is taken out: with
        // exponent 3, -8 gives -2. Other negative inputs go to Math.pow, which returns NaN for a
        // fractional root of a negative.
        if (value < 0 && Math.abs(exponent % 2) == 1) {
            return -Math.pow(-value, 1 / exponent);
        }
        return Math.pow(value, 1 / exponent);
    }

    public ScaleMethod merge(ScaleMethod other) throws VisualizationException {
        // Both the class and the exponent must match exactly, so a power and a safe power do not
        // merge.
        if (other.getClass() != getClass() || !SMath.equals(exponent, ((ScaleMethodPower) other).exponent)) {
            throw new ScaleMergeException();
        }
        ScaleMethod result = ScaleMethodFactory.makePower(exponent, this instanceof ScaleMethodSafePower);
        result.setOrigin(minOrigin(this, other));
        return result;
    }
}
