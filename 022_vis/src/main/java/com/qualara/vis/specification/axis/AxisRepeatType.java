package com.qualara.vis.specification.axis;

import com.qualara.vis.specification.EnumeratedType;

/**
 * Whether an axis is drawn again for every facet panel.
 */
public final class AxisRepeatType extends EnumeratedType {

	/**
	 * The constructor is private, so no other instances of this class can be made outside it.
	 */
	public static final AxisRepeatType ALWAYS = new AxisRepeatType("always");
	public static final AxisRepeatType NEVER = new AxisRepeatType("never");

	private AxisRepeatType(final String value) {
		super(value);
	}
}
