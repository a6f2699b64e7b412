/*
 * Checks the comparator SortBuilder gives for a time-typed sorted domain, and that StyleBuilder
 * puts every sub-style of a parent into the pool even when a child of that parent comes first in
 * the input.
 */
package com.qualara.vis.engine.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.qualara.vis.specification.DataValue;
import com.qualara.vis.specification.DataValueType;
import com.qualara.vis.specification.SpecificationConverter;
import com.qualara.vis.specification.domain.SimpleSortSpecification;
import com.qualara.vis.specification.format.DateTimeType;
import com.qualara.vis.specification.style.StyleSpecification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

/** Comparators for sorted domains and the styles put into the pool. */
public class SortAndStyleBuilderTest {

    @Test
    @SuppressWarnings("unchecked")
    public void timeCategoriesSortBySeconds() throws Exception {
        // A plain sort on TIME data; the values below are SECONDS data values.
        Comparator<DataValue> c = new SortBuilder().getComparator(new SimpleSortSpecification(), DateTimeType.TIME);
        List<DataValue> values = new ArrayList<DataValue>();
        for (double d : new double[] {30, 5, 12}) {
            values.add(new DataValue(d, DataValueType.SECONDS));
        }
        Collections.sort(values, c);
        // Unsorted 30, 5, 12 must come out in numeric order, so the comparator orders by the
        // seconds value.
        assertEquals("[5, 12, 30]", values.toString());
    }

    @Test
    public void parentBuiltThroughAChildListedFirstStillBuildsItsOtherSubStyles() {
        StyleSpecification parent = new StyleSpecification();
        StyleSpecification child = new StyleSpecification();
        StyleSpecification other = new StyleSpecification();
        SpecificationConverter.setId(parent, "parent");
        SpecificationConverter.setId(child, "child");
        SpecificationConverter.setId(other, "other");
        // Both child and other are sub-styles of parent.
        parent.addStyle(child);
        parent.addStyle(other);
        Pool pool = new Pool();
        // The child is listed before its parent; the test then checks that parent and its other
        // sub-style still end up in the pool.
        new StyleBuilder(pool).buildStyles(new StyleSpecification[] {child, parent}, Locale.US);
        // The pool is looked up by type SGRAPH and by style id.
        assertNotNull(pool.get(Pool.PoolType.SGRAPH, "parent"));
        assertNotNull(pool.get(Pool.PoolType.SGRAPH, "other"));
    }
}
