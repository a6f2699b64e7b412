package com.qualara.vis.model.scales.transform;

import com.qualara.vis.util.Range;

/**
 * The transform of a derived axis: it labels the axis of a scale in other units (a constant plus
 * a multiple, or percent of the domain) without moving anything drawn on it.
 */
public abstract class ScaleTransform {

    /** @return the derived value of a base value; domain is the base scale's domain */
    public abstract double apply(double baseValue, Range domain);

    /** @return the base value of a derived value */
    public abstract double invert(double derivedValue, Range domain);
}
