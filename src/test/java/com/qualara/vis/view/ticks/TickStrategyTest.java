/*
 * Checks how tick labels are laid out from their widths. Labels stay flat when every width fits,
 * turn a quarter when a line of text fits, and otherwise only every step-th tick is labelled.
 */
package com.qualara.vis.view.ticks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TickStrategyTest {

    private static final float[] WIDTHS = {30, 40, 35, 20};

    @Test
    public void labelsThatFitStayFlatAndAllShown() {
        TickStrategy s = TickStrategy.choose(WIDTHS, 12, 50, true);
        assertFalse(s.skips());
        assertEquals(0, s.getAngle(), 0);
    }

    @Test
    public void tooWideLabelsTurnAQuarterWhenALineFits() {
        TickStrategy s = TickStrategy.choose(WIDTHS, 12, 20, true);
        assertFalse(s.skips());
        assertEquals(-Math.PI / 2, s.getAngle(), 1e-9);
    }

    @Test
    public void labelsThatCannotFitSkipTicks() {
        // Turned, the step is the first multiple of 5 that reaches 12 (3 · 5 = 15); flat, it is
        // the first multiple of 20 that reaches the widest 40 (2 · 20).
        TickStrategy turned = TickStrategy.choose(WIDTHS, 12, 5, true);
        assertEquals(3, turned.getStep());
        assertTrue(turned.isLabelled(3));
        // Only ticks whose index is a multiple of the step are labelled: 3 yes, 4 no.
        assertFalse(turned.isLabelled(4));
        TickStrategy flat = TickStrategy.choose(WIDTHS, 12, 20, false);
        assertEquals(2, flat.getStep());
        assertEquals(0, flat.getAngle(), 0);
    }
}
