package com.qualara.vis.specification.style;

import com.qualara.vis.exception.SpecificationException;
import com.qualara.vis.specification.EnumeratedType;

/**
 * The gradient-method values of a style fill.
 */
public final class GradientMethodType extends EnumeratedType {

	public static final GradientMethodType LINEAR = new GradientMethodType("linear");
	public static final GradientMethodType RADIAL = new GradientMethodType("radial");

	private GradientMethodType(final String value) {
		super(value);
	}

	/**
	 * Looks up the constant for an attribute or style sheet value. A value that names no constant is
	 * refused.
	 *
	 * @throws SpecificationException for an unknown value
	 */
	public static GradientMethodType get(final String key) {
		// A null result always throws, so this lookup never returns null to a caller.
		GradientMethodType type = EnumeratedType.get(key, GradientMethodType.class);
		if (type == null) {
			// The bad key goes into the message so the offending value shows in the error.
			throw new SpecificationException("Unknown gradient method '" + key + "'");
		}
		return type;
	}
}
