package com.qualara.vis.specification.facet;

import com.qualara.vis.specification.EnumeratedType;

/**
 * How a table layout fits its cells to the page.
 */
public final class AutoFitType extends EnumeratedType {

	public static final AutoFitType NONE = new AutoFitType("none");

	/**
	 * Private, so none is the only fitting this type offers.
	 */
	private AutoFitType(String value) {
		super(value);
	}
}
