/*
 * Four shared text-alignment constants, left, right, center and decimal, each holding the name
 * used in style attributes.
 */
package com.qualara.vis.specification.style;

import com.qualara.vis.specification.EnumeratedType;

/**
 * The textAlignment values of a style.
 */
public final class TextAlignmentType extends EnumeratedType {

	public static final TextAlignmentType LEFT = new TextAlignmentType("left");
	public static final TextAlignmentType RIGHT = new TextAlignmentType("right");
	public static final TextAlignmentType CENTER = new TextAlignmentType("center");
	public static final TextAlignmentType DECIMAL = new TextAlignmentType("decimal");

	/**
	 * Private, so no alignment values exist beyond these four.
	 */
	private TextAlignmentType(final String value) {
		super(value);
	}
}
