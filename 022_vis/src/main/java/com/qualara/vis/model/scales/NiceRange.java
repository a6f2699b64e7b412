package com.qualara.vis.model.scales;

import com.qualara.vis.util.Range;

/**
 * Picks round step sizes (1, 2 or 5 times a power of ten) for a range.
 */
public final class NiceRange {

    /** Number of steps aimed at for a coarse step (ticks of sliders, brushes, bins of a source). */
    private static final int COARSE_STEPS = 5;

    /** Number of steps aimed at for a fine step (bin widths). */
    private static final int FINE_STEPS = 10;

    private NiceRange() {
    }

    /**
     * @param range the range to divide
     * @param coarse true for about 5 steps across the range, false for about 10
     * @return the nice step, 0 when the range is empty, of zero width or not finite
     */
    public static double getNicestDelta(Range range, boolean coarse) {
        if (range == null || range.isEmpty()) {
            return 0;
        }
        // The absolute value lets a reversed range give the same step.
        double width = Math.abs(range.getRange());
        if (width == 0 || Double.isNaN(width) || Double.isInfinite(width)) {
            return 0;
        }
        double raw = width / (coarse ? COARSE_STEPS : FINE_STEPS);
        // Power is the largest power of ten not above raw. For example, a width of 730 coarse
        // gives raw 146, fraction 1.46, and a step of 100; fine gives raw 73, fraction 7.3, and a
        // step of 50.
        double power = Math.pow(10, Math.floor(Math.log10(raw)));
        double fraction = raw / power;
        double nice;
        if (fraction < 1.5) {
            nice = 1;
        } else if (fraction < 3.5) {
            nice = 2;
        } else if (fraction < 7.5) {
            nice = 5;
        } else {
            nice = 10;
        }
        return nice * power;
    }
}
