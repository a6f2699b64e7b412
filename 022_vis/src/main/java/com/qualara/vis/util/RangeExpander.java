package com.qualara.vis.util;

import com.qualara.vis.model.scales.EndpointMethod;
import com.qualara.vis.model.scales.NiceRange;

/**
 * Widens a range for a scale: an end whose method is NICE is rounded outwards to a multiple of the
 * range's nice step (about five steps across); an EXACT end stays at the data limit. A range of a
 * single value is first opened by a step of its own magnitude on each side.
 */
public class RangeExpander {

    private final EndpointMethod lower;
    private final EndpointMethod upper;

    public RangeExpander(EndpointMethod lower, EndpointMethod upper) {
        this.lower = lower;
        this.upper = upper;
    }

    public Range expand(Range range) {
        if (range.isEmpty() || !Range.isSpecified(range.getMin()) || !Range.isSpecified(range.getMax())) {
            return range;
        }
        double min = range.getMin();
        double max = range.getMax();
        if (min == max) {
            double step = min == 0 ? 1 : SMath.lowestPowerOf10(min);
            if (lower == EndpointMethod.NICE) {
                min -= step;
            }
            if (upper == EndpointMethod.NICE) {
                max += step;
            }
            return new Range(min, max);
        }
        double delta = NiceRange.getNicestDelta(range, true);
        if (delta == 0) {
            return range;
        }
        if (lower == EndpointMethod.NICE) {
            min = SMath.roundMin(min, delta, 0);
        }
        if (upper == EndpointMethod.NICE) {
            max = SMath.roundMax(max, delta, 0);
        }
        return new Range(min, max);
    }
}
