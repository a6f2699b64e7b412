package com.qualara.vis.specification.aesthetic;

import com.qualara.vis.specification.ColorNaming;
import com.qualara.vis.specification.DataValue;

import java.awt.Color;

/**
 * Maps a data value to a colour for a colour aesthetic. The colour is stored under its colour name.
 */
public final class ColorMappingSpecification extends AestheticMappingSpecification<Color> {

	public ColorMappingSpecification() {
	}

	public ColorMappingSpecification(final DataValue from, final Color to) {
		this();
		setFrom(from);
		setToAesthetic(to);
	}

	@Override
	public Color getToAesthetic() {
		// Turns the stored colour name back into a Color on each read, the reverse of
		// setToAesthetic.
		return ColorNaming.toColor(getAttributeAsString(TO));
	}

	@Override
	public void setToAesthetic(final Color value) {
		setAttribute(TO, ColorNaming.toString(value));
	}
}
