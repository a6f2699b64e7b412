package com.qualara.vis.specification.axis;

import com.qualara.vis.specification.EnumeratedType;

/**
 * Where tick marks are drawn relative to the axis line.
 */
public final class TickPositionType extends EnumeratedType {

	/**
	 * The constructor is private, so no other instances of this class can be made outside it.
	 */
	public static final TickPositionType INSIDE = new TickPositionType("inside");
	public static final TickPositionType OUTSIDE = new TickPositionType("outside");
	public static final TickPositionType CROSS = new TickPositionType("cross");

	private TickPositionType(final String value) {
		super(value);
	}
}
