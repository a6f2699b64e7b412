/*
 * Stores the one element whose graphics the user may drag, read and written through the target
 * attribute.
 */
package com.qualara.vis.specification.interaction;

import com.qualara.vis.specification.element.ElementSpecification;

import java.util.Arrays;

/**
 * Lets the user drag the graphics of the target element.
 */
public class DragElementSpecification extends InteractionSpecification {

	private static final String TARGET = "target";

	public DragElementSpecification() {
		// Target is named as a reference attribute, so it holds another specification rather than
		// a plain value.
		super(Arrays.asList(TARGET));
	}

	public ElementSpecification getTarget() {
		return (ElementSpecification) getAttributeAsSpecification(TARGET);
	}

	public void setTarget(final ElementSpecification target) {
		setAttribute(TARGET, target);
	}
}
