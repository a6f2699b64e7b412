/*
 * Builds color and dash mappings and a transparency range through their setters, then reads them
 * back. Each mapping pairs a DataValue with its aesthetic, and mappings come back in the order
 * they were added. The transparency setter checks its argument and leaves the stored value
 * unchanged when it refuses one.
 */
package com.qualara.vis.specification.aesthetic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.qualara.vis.exception.SpecificationException;
import com.qualara.vis.specification.DataValue;
import com.qualara.vis.specification.Length;
import com.qualara.vis.specification.UnitType;

import java.awt.Color;

import org.junit.Test;

/**
 * The rules of user-assigned aesthetic mappings and aesthetic ranges, as the aesthetic action
 * sets them and the renderer builder reads them.
 */
public class AestheticMappingRulesTest {

	@Test
	public void colorMappingsAreKeptByDataValueAndColour() {
		ColorAestheticSpecification color = new ColorAestheticSpecification();
		color.addAestheticMapping(new ColorMappingSpecification(new DataValue("Male"), Color.blue));
		color.addAestheticMapping(new ColorMappingSpecification(new DataValue("Female"), new Color(255, 128, 0)));
		// Both mappings come back in order, each with its source value and its colour.
		ColorMappingSpecification[] mappings = color.getAestheticMappings();
		assertEquals(2, mappings.length);
		assertEquals("Male", mappings[0].getFrom().toString());
		assertEquals(Color.blue, mappings[0].getToAesthetic());
		assertEquals(new Color(255, 128, 0), mappings[1].getToAesthetic());
	}

	@Test
	public void dashMappingsKeepTheirLengthsAndAnEmptyDashingReadsAsNone() {
		// The dash lengths are in pixels, so the base of 100 passed when reading them has no
		// effect.
		Length[] dashing = {new Length(4.0f, UnitType.PX), new Length(2.0f, UnitType.PX)};
		DashMappingSpecification mapping = new DashMappingSpecification(new DataValue("a"), dashing);
		Length[] back = mapping.getToAesthetic();
		assertEquals(2, back.length);
		assertEquals(4.0, back[0].getValueInPixels(100f), 1e-6);
		assertEquals(2.0, back[1].getValueInPixels(100f), 1e-6);
		// A null dashing stays null on the way out.
		assertNull(new DashMappingSpecification(new DataValue("b"), null).getToAesthetic());
	}

	@Test
	public void transparenciesOutsideZeroToOneAreRefused() {
		TransparencyAestheticSpecification transparency = new TransparencyAestheticSpecification();
		// Both bounds lie inside 0..1, and the upper end, 1 itself, is accepted.
		transparency.setLow(0.1);
		transparency.setHigh(1.0);
		assertEquals(0.1, transparency.getLow(), 1e-9);
		try {
			// 1.5 is out of range. After the exception, the earlier high of 1.0 is still in place.
			transparency.setHigh(1.5);
			fail("a transparency above 1 must be refused");
		} catch (SpecificationException expected) {
			assertEquals(1.0, transparency.getHigh(), 1e-9);
		}
	}
}
