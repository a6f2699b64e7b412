package com.qualara.vis.specification.axis;

import com.qualara.vis.specification.EnumeratedType;

/**
 * The transform an axis applies to its scale values.
 */
public final class AxisTransformType extends EnumeratedType {

	/**
	 * The constructor is private, so no other instances of this class can be made outside it.
	 */
	public static final AxisTransformType LINEAR = new AxisTransformType("linear");
	public static final AxisTransformType PERCENT = new AxisTransformType("percent");

	private AxisTransformType(final String value) {
		super(value);
	}
}
