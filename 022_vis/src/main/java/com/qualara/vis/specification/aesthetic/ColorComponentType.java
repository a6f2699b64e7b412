package com.qualara.vis.specification.aesthetic;

import com.qualara.vis.specification.EnumeratedType;

/**
 * The component of a colour that a colour component aesthetic maps to.
 */
public final class ColorComponentType extends EnumeratedType {

	/**
	 * The private constructor keeps hue, saturation and brightness the only components a mapping
	 * can name.
	 */
	public static final ColorComponentType HUE = new ColorComponentType("hue");
	public static final ColorComponentType SATURATION = new ColorComponentType("saturation");
	public static final ColorComponentType BRIGHTNESS = new ColorComponentType("brightness");

	private ColorComponentType(final String value) {
		super(value);
	}
}
