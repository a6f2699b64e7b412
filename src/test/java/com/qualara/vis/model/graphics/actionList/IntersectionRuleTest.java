/*
 * Checks IntersectionRule, which decides whether a facet cell key meets conditions set per key
 * position: categories to include, categories to exclude, equality of two positions, and
 * alternation. It also checks when such a rule can be reduced to a simple array holding one
 * category per position.
 */
package com.qualara.vis.model.graphics.actionList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qualara.vis.model.facets.CellKey;

import org.junit.Test;

/**
 * Which facet cells a set of cell properties applies to.
 */
public class IntersectionRuleTest {

    @Test
    public void singleCategoriesMakeASimpleRule() {
        IntersectionRule rule = new IntersectionRule();
        rule.addIncludeRule(1, new String[] {"west"});
        // One category included at position 1 gives an array as long as the highest position used
        // plus one, with null for the unconstrained position 0.
        assertArrayEquals(new String[] {null, "west"}, rule.getSimpleRuleRepresentation());
        // A rule with no conditions still reduces, to a single null entry.
        assertArrayEquals(new String[] {null}, new IntersectionRule().getSimpleRuleRepresentation());
    }

    @Test
    public void allConditionsMustHold() {
        IntersectionRule rule = new IntersectionRule();
        rule.addIncludeRule(0, new String[] {"2010", "2011"});
        rule.addExcludeRule(1, new String[] {"east"});
        // Two categories at one position plus an exclusion cannot be written as one category per
        // position, so no simple form is returned.
        assertNull(rule.getSimpleRuleRepresentation());
        assertTrue(rule.appliesTo(new CellKey("2011", "west")));
        assertFalse(rule.appliesTo(new CellKey("2011", "east")));
        assertFalse(rule.appliesTo(new CellKey("2012", "west")));

        IntersectionRule diagonal = new IntersectionRule();
        // Positions 0 and 1 must hold the same value, so ("a", "a") matches and ("a", "b") does
        // not.
        diagonal.addIntersectRule(0, 1);
        assertTrue(diagonal.appliesTo(new CellKey("a", "a")));
        assertFalse(diagonal.appliesTo(new CellKey("a", "b")));

        IntersectionRule odd = new IntersectionRule();
        // With TRUE, the cell ending in "3" matches and the one ending in "4" does not.
        odd.addAlternatingRule(Boolean.TRUE);
        assertTrue(odd.appliesTo(new CellKey("x", "3")));
        assertFalse(odd.appliesTo(new CellKey("x", "4")));
    }
}
