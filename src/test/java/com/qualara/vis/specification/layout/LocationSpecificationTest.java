/*
 * Walks one LocationSpecification through the FIXED, ATTACH, SAME and SIZE_TO_CONTENT methods.
 * After each setter it checks that the method changed and that the value the previous method used
 * was cleared.
 */
package com.qualara.vis.specification.layout;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.qualara.vis.specification.Length;
import com.qualara.vis.specification.legend.LegendSpecification;

import org.junit.Test;

/**
 * A location part has one method at a time: setting another drops what the former one needed.
 */
public class LocationSpecificationTest {

	@Test
	public void methodsReplaceEachOther() {
		LocationSpecification top = new LocationSpecification(LocationPartType.TOP, new Length("10px"));
		assertSame(LocationMethodType.FIXED, top.getMethod());

		LegendSpecification legend = new LegendSpecification();
		// Attaching to the legend drops the fixed 10px value.
		top.setAttachedTo(legend);
		assertSame(LocationMethodType.ATTACH, top.getMethod());
		assertSame(legend, top.getAttachedTo());
		assertNull(top.getFixedValue());

		// A null target is accepted. It still switches the method to SAME and clears the
		// attachment.
		top.setSameAs(null);
		assertSame(LocationMethodType.SAME, top.getMethod());
		assertNull(top.getAttachedTo());

		top.setSizeToContent();
		assertSame(LocationMethodType.SIZE_TO_CONTENT, top.getMethod());
	}
}
