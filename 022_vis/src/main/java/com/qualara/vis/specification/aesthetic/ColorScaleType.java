/*
 * Lists the named color scale types, each paired with a flag that says whether the scale depends
 * on endpoints. The flag is fixed when an instance is built and is read through isUsesEndPoints.
 * The constructor is public, so other code can create further scale types. contains checks a name
 * string through EnumeratedType, scoped to this class.
 */
package com.qualara.vis.specification.aesthetic;

import com.qualara.vis.specification.EnumeratedType;

/**
 * A type definition for the different color scales, each noting whether it
 * uses endpoints.
 * 
 */
public class ColorScaleType extends EnumeratedType {

	/**
	 * The circular and temperature scales are built with false, so isUsesEndPoints reports that
	 * they do not use endpoints.
	 */
	public static final ColorScaleType CIRCULAR = new ColorScaleType("circular", false);
	public static final ColorScaleType TEMPERATURE = new ColorScaleType("temperature", false);
	/**
	 * The interpolated, rainbow and bipolar scales are built with true.
	 */
	public static final ColorScaleType INTERPOLATED = new ColorScaleType("interpolated", true);
	public static final ColorScaleType RAINBOW = new ColorScaleType("rainbow", true);
	public static final ColorScaleType BIPOLAR_BLACK = new ColorScaleType("bipolarBlack", true);
	public static final ColorScaleType BIPOLAR_WHITE = new ColorScaleType("bipolarWhite", true);
	public static final ColorScaleType BIPOLAR_LIGHTGRAY = new ColorScaleType("bipolarLightGray",
			true);
	public static final ColorScaleType BIPOLAR_DARKGRAY = new ColorScaleType("bipolarDarkGray",
			true);
	public static final ColorScaleType BIPOLAR_GRAY = new ColorScaleType("bipolarGray", true);

	/**
	 * Final field, so a type's endpoint behaviour cannot change after construction.
	 */
	private final boolean usesEndPoints;

	public ColorScaleType(final String type, final boolean usesEndPoints) {
		super(type);
		this.usesEndPoints = usesEndPoints;
	}

	/**
	 * True when the color scale depends on endpoints
	 * 
	 * @return whether endpoints are used
	 */
	public boolean isUsesEndPoints() {
		return usesEndPoints;
	}

	public static boolean contains(final String name) {
		return EnumeratedType.contains(ColorScaleType.class, name);
	}
}
