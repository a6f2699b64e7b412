/*
 * Two shared font-underline constants, none and underline; with the constructor private, no
 * further values can be created outside the class.
 */
package com.qualara.vis.specification.style;

import com.qualara.vis.specification.EnumeratedType;

/**
 * The font-underline values of a style.
 */
public final class FontUnderlineType extends EnumeratedType {

	public static final FontUnderlineType NONE = new FontUnderlineType("none");
	public static final FontUnderlineType UNDERLINE = new FontUnderlineType("underline");

	private FontUnderlineType(final String value) {
		super(value);
	}
}
