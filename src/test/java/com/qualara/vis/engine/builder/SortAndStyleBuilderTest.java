package com.qualara.vis.engine.builder;

import static org.junit.Assert.assertEquals;

import com.qualara.vis.specification.DataValue;
import com.qualara.vis.specification.DataValueType;
import com.qualara.vis.specification.domain.SimpleSortSpecification;
import com.qualara.vis.specification.format.DateTimeType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;

/** Comparators for sorted domains and the styles put into the pool. */
public class SortAndStyleBuilderTest {

    @Test
    @SuppressWarnings("unchecked")
    public void timeCategoriesSortBySeconds() throws Exception {
        Comparator<DataValue> c = new SortBuilder().getComparator(new SimpleSortSpecification(), DateTimeType.TIME);
        List<DataValue> values = new ArrayList<DataValue>();
        for (double d : new double[] {30, 5, 12}) {
            values.add(new DataValue(d, DataValueType.SECONDS));
        }
        Collections.sort(values, c);
        assertEquals("[5, 12, 30]", values.toString());
    }
}
