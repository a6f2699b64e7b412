package com.qualara.vis.specification.aesthetic;

import com.qualara.vis.specification.EnumeratedType;

/**
 * Which colour of a graphic a colour aesthetic changes: the main colour, the fill, the stroke or both.
 */
public final class ColorAffectType extends EnumeratedType {

	/**
	 * The private constructor keeps these four the only values; BOTH covers fill and stroke
	 * together.
	 */
	public static final ColorAffectType MAIN = new ColorAffectType("main");
	public static final ColorAffectType FILL = new ColorAffectType("fill");
	public static final ColorAffectType STROKE = new ColorAffectType("stroke");
	public static final ColorAffectType BOTH = new ColorAffectType("both");

	private ColorAffectType(final String value) {
		super(value);
	}
}
