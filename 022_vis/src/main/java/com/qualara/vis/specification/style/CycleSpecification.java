package com.qualara.vis.specification.style;

import com.qualara.vis.specification.AbstractSpecification;

/**
 * One cycle of styles: the styles, in order, that categories take in turn.
 */
public class CycleSpecification extends AbstractSpecification {

	public CycleSpecification() {
		super();
	}

	public void addStyle(final StyleSpecification style) {
		// Styles are kept as children, so the order added is the order categories take them.
		add(style);
	}

	public StyleSpecification[] getStyles() {
		return getChildrenAsArray(StyleSpecification.class);
	}
}
