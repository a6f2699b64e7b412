/*
 * Two shared font-style constants, regular and italic; the private constructor keeps any other
 * value from being made.
 */
package com.qualara.vis.specification.style;

import com.qualara.vis.specification.EnumeratedType;

/**
 * The font-style values of a style.
 */
public final class FontStyleType extends EnumeratedType {

	public static final FontStyleType REGULAR = new FontStyleType("regular");
	public static final FontStyleType ITALIC = new FontStyleType("italic");

	private FontStyleType(final String value) {
		super(value);
	}
}
