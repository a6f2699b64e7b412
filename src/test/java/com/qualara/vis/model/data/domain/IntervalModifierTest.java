/*
 * Checks how interval modifiers change an IntervalDomain: replace sets the given bounds, union
 * widens the domain to take them in, and intersect narrows it to them. A null bound leaves that
 * side unchanged. It also covers merging two unions, starting from an empty domain, and ordering
 * categories by a fixed list.
 */
package com.qualara.vis.model.data.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qualara.vis.specification.DataValue;
import com.qualara.vis.specification.DataValueType;

import java.util.Arrays;

import org.junit.Test;

/**
 * How a user's domain replaces, widens and narrows the interval of the data.
 */
public class IntervalModifierTest {

    private static IntervalDomain interval(double min, double max) {
        // The third argument is passed as null.
        return new IntervalDomain(new DataValue(min), new DataValue(max), null);
    }

    private static void assertInterval(double min, double max, IntervalDomain domain) {
        // A delta of 0 demands the exact bound.
        assertEquals(min, domain.getMin().toDouble(), 0);
        assertEquals(max, domain.getMax().toDouble(), 0);
    }

    @Test
    public void replaceWidenAndNarrow() throws Exception {
        IntervalDomain data = interval(2, 8);
        // Only the minimum is replaced: [2, 8] becomes [0, 8].
        IntervalDomain replaced = new ReplaceIntervalModifier(new DataValue(0), null).modify(data);
        assertInterval(0, 8, replaced);
        // Widening [0, 8] to 10 gives [0, 10], and intersecting with a minimum of 1 narrows that
        // to [1, 10].
        IntervalDomain widened = new UnionIntervalModifier(null, new DataValue(10)).modify(replaced);
        assertInterval(1, 10, new IntersectIntervalModifier(new DataValue(1), null).modify(widened));
        // a missing bound keeps or widens nothing
        assertInterval(2, 9, new UnionIntervalModifier(new DataValue(3), new DataValue(9)).modify(data));
        // A union minimum below the data's minimum widens that side, giving [0, 8].
        assertInterval(0, 8, new UnionIntervalModifier(new DataValue(0), null).modify(data));
    }

    @Test
    public void unionsMergeToTheWiderBoundsAndStartEmptyDomains() throws Exception {
        // Merging keeps the lower minimum and the higher maximum: 1 from the second pair and 5
        // from the first.
        UnionIntervalModifier merged = (UnionIntervalModifier) new UnionIntervalModifier(new DataValue(3), new DataValue(5))
                .merge(new DataValue(1), new DataValue(4));
        assertInterval(1, 5, merged.modify(interval(2, 3)));
        IntervalDomain empty = IntervalDomain.makeEmptyDomain(DataValueType.DOUBLE);
        assertTrue(empty.isEmpty());
        // An empty domain simply takes the union's bounds.
        assertInterval(1, 5, merged.modify(empty));
    }

    @Test
    public void disjointIntersectionsAreEmpty() throws Exception {
        // [10, 12] and [2, 8] do not overlap.
        assertTrue(new IntersectIntervalModifier(new DataValue(10), new DataValue(12)).modify(interval(2, 8)).isEmpty());
    }

    @Test
    public void fixedListsOrderByPlaceAndUnlistedValuesComeLast() {
        FixedListComparator<String> order = new FixedListComparator<String>(Arrays.asList("low", "mid", "high"), false);
        assertTrue(order.compare("low", "high") < 0);
        // A value missing from the list sorts after every listed one.
        assertTrue(order.compare("other", "high") > 0);
        // The flag set to true reverses the list order.
        assertEquals(Arrays.asList("high", "mid", "low"),
                new FixedListComparator<String>(Arrays.asList("low", "mid", "high"), true).getOrderedCategories());
    }
}
