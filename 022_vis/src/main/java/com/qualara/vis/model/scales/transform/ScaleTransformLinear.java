/*
 * Relabels a base axis as constant plus scale times the base value; the domain is ignored.
 */
package com.qualara.vis.model.scales.transform;

import com.qualara.vis.util.Range;

/**
 * derived = constant + scale * base.
 */
public class ScaleTransformLinear extends ScaleTransform {

    private final double constant;

    private final double scale;

    public ScaleTransformLinear(double constant, double scale) {
        this.constant = constant;
        this.scale = scale;
    }

    public double apply(double baseValue, Range domain) {
        return constant + scale * baseValue;
    }

    public double invert(double derivedValue, Range domain) {
        // This undoes apply: with constant 32 and scale 1.8, a derived 212 gives a base of 100.
        return (derivedValue - constant) / scale;
    }
}
