package com.qualara.vis.specification;

import com.qualara.vis.specification.style.StyleSpecification;

import java.util.Collections;

/**
 * A style used where a condition holds, e.g. in the cells a "when" expression picks.
 */
public class ConditionalStyleSpecification extends AbstractSpecification {

	private static final String STYLE = "style";

	public ConditionalStyleSpecification() {
		// Only the style is a reference; "when" stays as text.
		super(Collections.singleton(STYLE));
	}

	public String getWhen() {
		return getAttributeAsString("when");
	}

	public StyleSpecification getStyle() {
		return (StyleSpecification) getAttributeAsSpecification(STYLE);
	}
}
