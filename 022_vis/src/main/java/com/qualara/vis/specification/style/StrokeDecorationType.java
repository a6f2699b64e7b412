package com.qualara.vis.specification.style;

import com.qualara.vis.exception.SpecificationException;
import com.qualara.vis.specification.EnumeratedType;

/**
 * The stroke-decoration values of a style.
 */
public final class StrokeDecorationType extends EnumeratedType {

	public static final StrokeDecorationType NONE = new StrokeDecorationType("none");
	public static final StrokeDecorationType ETCH_LOWERED = new StrokeDecorationType("etchLowered");
	public static final StrokeDecorationType ETCH_RAISED = new StrokeDecorationType("etchRaised");

	private StrokeDecorationType(final String value) {
		super(value);
	}

	/**
	 * Looks up the constant for an attribute or style sheet value. A missing value (null) gives null;
	 * a value that names no constant is refused.
	 *
	 * @throws SpecificationException for an unknown value
	 */
	public static StrokeDecorationType get(final String key) {
		// A missing attribute is not an error, so null returns before a lookup that would refuse
		// it.
		if (key == null) {
			return null;
		}
		StrokeDecorationType type = EnumeratedType.get(key, StrokeDecorationType.class);
		// Any other key naming no constant throws, so a non-null key never gives null.
		if (type == null) {
			// The bad key goes into the message so the offending value shows in the error.
			throw new SpecificationException("Unknown stroke decoration '" + key + "'");
		}
		return type;
	}
}
