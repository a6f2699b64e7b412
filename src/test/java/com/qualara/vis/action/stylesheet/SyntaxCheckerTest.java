/*
 * Checks how SyntaxChecker sorts a style key into an aesthetic kind and rejects values that do not
 * fit that kind. It also checks which aesthetic parameter keys it accepts.
 */
package com.qualara.vis.action.stylesheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * The style sheet's checks of assigned values, by the kind of value the key sets.
 */
public class SyntaxCheckerTest {

	@Test
	public void valuesCheckedByTheKindOfTheirKey() throws Exception {
		// Color keys are matched regardless of case. A comma-separated dash list counts as STROKE,
		// and an unknown key such as "label" is classed OTHER with any value.
		assertEquals(AestheticBaseType.COLOR, SyntaxChecker.getAestheticBaseType("Color", "red"));
		assertEquals(AestheticBaseType.STROKE, SyntaxChecker.getAestheticBaseType("stroke-dasharray", "2px, 3px"));
		assertEquals(AestheticBaseType.FONT, SyntaxChecker.getAestheticBaseType("font-style", "bold"));
		assertEquals(AestheticBaseType.OTHER, SyntaxChecker.getAestheticBaseType("label", "anything"));
		rejected(ValueException.class, "color", "reddish");
		rejected(ValueException.class, "font-style", "oblique");
		// A bad length is reported with InvalidLengthException rather than ValueException.
		rejected(InvalidLengthException.class, "stroke-width", "wide");
	}

	@Test
	public void aestheticParameterKeysAreLowHighOrMissing() throws Exception {
		SyntaxChecker.checkValidAestheticParameterKey("missing");
		try {
			SyntaxChecker.checkValidAestheticParameterKey("Low");
			fail();
		} catch (ValueException expected) {
		}
	}

	/**
	 * fail() throws an AssertionError, which is not a RuntimeException, so the catch cannot
	 * swallow it. Comparing the exact class makes a subclass of the expected exception fail too.
	 */
	private static void rejected(Class<? extends RuntimeException> type, String key, String value) throws Exception {
		try {
			SyntaxChecker.getAestheticBaseType(key, value);
			fail(key + ": " + value);
		} catch (RuntimeException e) {
			assertEquals(type, e.getClass());
		}
	}
}
