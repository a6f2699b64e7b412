/*
 * Checks how ElementTableKey values sort under per-part domain orderings, that a clone does not
 * share its parts with the original, and that a key can be built from a split CellKey. It also
 * checks how TableFilter maps row indices between the full table and the filtered one.
 */
package com.qualara.vis.model.elementTable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.qualara.vis.model.facets.CellKey;
import com.qualara.vis.util.IntList;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The order of the facet and split groups of an element table, and the rows a sub-table keeps.
 */
public class SplitOrderTest {

    /**
     * The key's length is the number of arguments, and each part is set in order. Null parts are
     * allowed, and the sort test relies on them.
     */
    private static ElementTableKey key(String... values) {
        ElementTableKey key = new ElementTableKey(values.length);
        for (int i = 0; i < values.length; i++) {
            key.set(i, values[i]);
        }
        return key;
    }

    @Test
    public void groupsFollowTheDomainOrderPartByPart() {
        ElementTableKey[] keys = {key("b", "y"), key(null, "x"), key("a", "z"), key("b", "x"), key("c", "x")};
        // There is one ordering per key part. The second part has none, so its values sort x, y, z
        // in natural order within each first part.
        List[] orderings = {Arrays.asList("b", "a"), null};
        Arrays.sort(keys, ElementTableKey.makeComparator(orderings));
        // b and a in the domain's order, c (not in it) after them, a missing value last
        assertEquals(Arrays.asList(key("b", "x"), key("b", "y"), key("a", "z"), key("c", "x"), key(null, "x")),
                Arrays.asList(keys));
        ElementTableKey original = key("a");
        // Changing the original afterwards must leave the copy still equal to a fresh key("a").
        ElementTableKey copy = (ElementTableKey) original.clone();
        original.set(0, "changed");
        assertEquals(key("a"), copy);
        // Splitting the cell key "a" by "b" yields a two-part key equal to key("a", "b").
        assertEquals(key("a", "b"), new ElementTableKey(new CellKey("a").split("b")));
    }

    @Test
    public void aFilterMapsKeptRowsBothWays() {
        IntList kept = new IntList();
        kept.add(1);
        kept.add(4);
        // Six rows, of which rows 1 and 4 are kept. Filtered index 1 maps back to row 4, row 4
        // maps forward to index 1, and dropped row 2 maps to -1.
        TableFilter filter = new TableFilter.BasicFilter(kept, 6);
        assertEquals(2, filter.getFilteredLength());
        assertEquals(4, filter.filterBackward(1));
        assertEquals(1, filter.filterForward(4));
        assertEquals(-1, filter.filterForward(2));
        TableFilter all = new TableFilter.NullFilter(3);
        // A NullFilter of length 3 keeps every row, so index 2 maps to itself, while 3 lies past
        // the end and gives -1.
        assertArrayEquals(new int[] {2, -1}, new int[] {all.filterForward(2), all.filterForward(3)});
    }
}
