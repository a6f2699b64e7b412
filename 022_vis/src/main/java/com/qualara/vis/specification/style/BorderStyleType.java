/*
 * Fixed set of cell-border line styles, from none through double, each a shared constant that
 * carries the lowercase name written in specifications.
 */
package com.qualara.vis.specification.style;

import com.qualara.vis.specification.EnumeratedType;

/**
 * The line style of a table cell border.
 */
public final class BorderStyleType extends EnumeratedType {

	public static final BorderStyleType NONE = new BorderStyleType("none");
	public static final BorderStyleType NORMAL = new BorderStyleType("normal");
	public static final BorderStyleType THIN = new BorderStyleType("thin");
	public static final BorderStyleType THICK = new BorderStyleType("thick");
	public static final BorderStyleType DASHED = new BorderStyleType("dashed");
	public static final BorderStyleType DOUBLE = new BorderStyleType("double");

	/**
	 * Private, so code outside the class cannot add values; the six constants above are the whole
	 * set.
	 */
	private BorderStyleType(final String value) {
		super(value);
	}
}
