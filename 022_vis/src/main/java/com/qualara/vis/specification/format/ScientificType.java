/*
 * Closed set of four scientific-notation choices for FormatSpecification.getUseScientific; TRUE
 * and FALSE are constants of this type, not Booleans, so an unset option stays null and distinct
 * from FALSE.
 */
package com.qualara.vis.specification.format;

import com.qualara.vis.specification.EnumeratedType;

/**
 * When numbers are shown in scientific notation.
 */
public final class ScientificType extends EnumeratedType {

	public static final ScientificType TRUE = new ScientificType("true");
	public static final ScientificType FALSE = new ScientificType("false");
	public static final ScientificType WHEN_NEEDED = new ScientificType("whenNeeded");
	public static final ScientificType ONLY_FOR_SMALL = new ScientificType("onlyForSmall");

	private ScientificType(final String value) {
		super(value);
	}
}
