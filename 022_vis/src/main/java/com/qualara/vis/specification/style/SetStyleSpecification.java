package com.qualara.vis.specification.style;

import java.util.Arrays;

/**
 * Sets the style of the target's cells to the referenced style.
 */
public class SetStyleSpecification extends CellPropertySpecification {

	private static final String STYLE = "style";

	public SetStyleSpecification() {
		// Registers style as a reference beside the target, so getStyle reads it as a
		// specification.
		super(Arrays.asList(STYLE));
	}

	public StyleSpecification getStyle() {
		return (StyleSpecification) getAttributeAsSpecification(STYLE);
	}

	public void setStyle(final StyleSpecification style) {
		setAttribute(STYLE, style);
	}
}
