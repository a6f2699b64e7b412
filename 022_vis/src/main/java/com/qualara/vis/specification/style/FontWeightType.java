/*
 * Two shared font-weight constants, regular and bold, each holding its attribute name; the private
 * constructor allows no others.
 */
package com.qualara.vis.specification.style;

import com.qualara.vis.specification.EnumeratedType;

/**
 * The font-weight values of a style.
 */
public final class FontWeightType extends EnumeratedType {

	public static final FontWeightType REGULAR = new FontWeightType("regular");
	public static final FontWeightType BOLD = new FontWeightType("bold");

	private FontWeightType(final String value) {
		super(value);
	}
}
