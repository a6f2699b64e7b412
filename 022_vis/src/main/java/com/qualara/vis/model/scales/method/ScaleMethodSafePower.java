package com.qualara.vis.model.scales.method;

/**
 * A power scale that takes negative values too: sign(v) * |v|^exponent.
 */
public class ScaleMethodSafePower extends ScaleMethodPower {

    public ScaleMethodSafePower(double exponent) {
        super(exponent);
    }

    public double transform(double value) {
        // The curve is mirrored through zero: exponent 2 takes -3 to -9.
        return Math.signum(value) * Math.pow(Math.abs(value), exponent);
    }

    public double inverseTransform(double value) {
        // Exponent 2 takes -9 back to -3.
        return Math.signum(value) * Math.pow(Math.abs(value), 1 / exponent);
    }
}
