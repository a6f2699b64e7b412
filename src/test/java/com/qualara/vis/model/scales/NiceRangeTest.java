/*
 * Checks how NiceRange picks a tick step for a range, how a RangeExpander rounds each end (nicely
 * or exactly), and how two ResultDomains join their ranges and categories.
 */
package com.qualara.vis.model.scales;

import static org.junit.Assert.assertEquals;

import com.qualara.vis.util.Range;
import com.qualara.vis.util.RangeExpander;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

/**
 * Nice steps and nice ends, which axes and bin widths rest on, and the joined ranges of results.
 */
public class NiceRangeTest {

    @Test
    public void theNicestStepIsOneTwoOrFiveTimesAPowerOfTen() {
        // The boolean changes the step chosen for the same 0..100 range (20 with true, 10 with
        // false); a zero-width or empty range gives 0.
        assertEquals(20, NiceRange.getNicestDelta(new Range(0, 100), true), 1e-12);
        assertEquals(10, NiceRange.getNicestDelta(new Range(0, 100), false), 1e-12);
        assertEquals(0.5, NiceRange.getNicestDelta(new Range(3, 7.4), false), 1e-12);
        assertEquals(0, NiceRange.getNicestDelta(new Range(4, 4), true), 0);
        assertEquals(0, NiceRange.getNicestDelta(Range.EMPTY, true), 0);
    }

    @Test
    public void niceEndsRoundOutwardsAndExactEndsStay() {
        assertEquals(new Range(0, 100), new RangeExpander(EndpointMethod.NICE, EndpointMethod.NICE).expand(new Range(3, 97)));
        // With an exact lower end, 3 stays while 97 rounds up to 100.
        assertEquals(new Range(3, 100), new RangeExpander(EndpointMethod.EXACT, EndpointMethod.NICE).expand(new Range(3, 97)));
        // Negative values round outwards too: -17 down to -18 and -2.5 up to -2, and a zero-width
        // range stays as it is.
        assertEquals(new Range(-18, -2), new RangeExpander(EndpointMethod.NICE, EndpointMethod.NICE).expand(new Range(-17, -2.5)));
        assertEquals(new Range(5, 5), new RangeExpander(EndpointMethod.NICE, EndpointMethod.NICE).expand(new Range(5, 5)));
    }

    @Test
    public void aDomainWithoutARangeJoinedToOneWithValuesGivesTheirs() {
        ResultDomain values = new ResultDomain(Range.EMPTY, true);
        values.addValue(2);
        values.addValue(7);
        // A domain built with a null range, joined to one holding 2 and 7, takes that range and
        // those values as categories.
        ResultDomain union = new ResultDomain(null, true).union(values);
        assertEquals(new Range(2, 7), union.getRange());
        assertEquals(new HashSet<Double>(Arrays.asList(2.0, 7.0)), union.getCategories());
    }
}
