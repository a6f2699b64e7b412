/*
 * Calls the static get lookups of SymbolType, StrokeDecorationType, RelativeLocationType and
 * GradientMethodType directly. A known VizML spelling returns the constant itself. Null gives null
 * for the two optional types tested, and unknown text throws SpecificationException.
 */
package com.qualara.vis.specification.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.qualara.vis.exception.SpecificationException;

import org.junit.Test;

/**
 * The style values the style sheet code and the style specification hand to the constant types.
 */
public class StyleValueTypesTest {

	@Test
	public void knownSymbolsParseAndUnknownOnesAreRefused() {
		assertSame(SymbolType.TRIANGLE, SymbolType.get("triangle"));
		// toString gives back the same spelling that get accepts.
		assertEquals("circle", SymbolType.CIRCLE.toString());
		try {
			SymbolType.get("hexagon");
			fail("an unknown shape must be refused, the style sheet syntax check relies on it");
		} catch (SpecificationException expected) {
			// expected
		}
	}

	@Test
	public void optionalStyleValuesTreatMissingAsUnsetButRefuseUnknown() {
		// A missing value reads as unset rather than as an error.
		assertNull(StrokeDecorationType.get(null));
		assertNull(RelativeLocationType.get(null));
		assertSame(StrokeDecorationType.ETCH_LOWERED, StrokeDecorationType.get("etchLowered"));
		assertSame(RelativeLocationType.CENTER, RelativeLocationType.get("center"));
		try {
			RelativeLocationType.get("middle");
			fail("an unknown location must be refused");
		} catch (SpecificationException expected) {
			// expected
		}
	}

	@Test
	public void valuesAreCaseSensitive() {
		try {
			// "Radial" with a capital letter is refused, while "radial" is accepted.
			GradientMethodType.get("Radial");
			fail("style values are matched exactly");
		} catch (SpecificationException expected) {
			// expected
		}
		assertSame(GradientMethodType.RADIAL, GradientMethodType.get("radial"));
	}
}
