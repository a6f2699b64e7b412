package com.qualara.vis.util;

import com.qualara.vis.model.scales.EndpointMethod;
import com.qualara.vis.model.scales.NiceRange;

/**
 * Widens a range to nice endpoints: an end whose method is NICE is rounded outwards to a multiple
 * of the range's nice step, an EXACT end stays where it is.
 */
public class RangeExpander {

    private final EndpointMethod lower;

    private final EndpointMethod upper;

    public RangeExpander(EndpointMethod lower, EndpointMethod upper) {
        this.lower = lower;
        this.upper = upper;
    }

    /**
     * @return the expanded range; an empty or zero-width range comes back unchanged
     */
    public Range expand(Range range) {
        if (range.isEmpty()) {
            return range;
        }
        double delta = NiceRange.getNicestDelta(range, true);
        // A zero step leaves nothing to round to.
        if (delta == 0) {
            return range;
        }
        double min = range.getMin();
        double max = range.getMax();
        if (lower == EndpointMethod.NICE) {
            // Each end is rounded on its own. With a step of 10, a NICE min of 3 goes down to a
            // multiple of 10 and a NICE max of 47 goes up; an EXACT end keeps its value.
            min = SMath.roundMin(min, delta, 0);
        }
        if (upper == EndpointMethod.NICE) {
            max = SMath.roundMax(max, delta, 0);
        }
        return new Range(min, max);
    }
}
