package com.qualara.vis.model.scales.transform;

import com.qualara.vis.util.Range;

/**
 * The base value as percent of the way through the domain: its minimum is 0, its maximum 100.
 */
public class ScaleTransformPercent extends ScaleTransform {

    public ScaleTransformPercent() {
    }

    public double apply(double baseValue, Range domain) {
        // Domain 10..30 takes a base of 15 to 25. A domain of zero width gives an infinite or NaN
        // result.
        return 100 * (baseValue - domain.getMin()) / domain.getRange();
    }

    public double invert(double derivedValue, Range domain) {
        return domain.getMin() + derivedValue / 100 * domain.getRange();
    }
}
