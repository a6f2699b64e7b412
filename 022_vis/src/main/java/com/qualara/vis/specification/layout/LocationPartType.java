package com.qualara.vis.specification.layout;

import com.qualara.vis.specification.EnumeratedType;

/**
 * The part of a frame's location that a location specification sets: one of the four edges or
 * one of the two extents.
 */
public final class LocationPartType extends EnumeratedType {

	/**
	 * The flags are (horizontal, extent): left is a horizontal edge, height is a vertical extent.
	 */
	public static final LocationPartType LEFT = new LocationPartType("left", true, false);
	public static final LocationPartType RIGHT = new LocationPartType("right", true, false);
	public static final LocationPartType TOP = new LocationPartType("top", false, false);
	public static final LocationPartType BOTTOM = new LocationPartType("bottom", false, false);
	public static final LocationPartType WIDTH = new LocationPartType("width", true, true);
	public static final LocationPartType HEIGHT = new LocationPartType("height", false, true);

	/** True for the parts measured along the x axis (left, right, width). */
	private final boolean horizontal;

	/** True for the parts that are sizes (width, height) rather than edges. */
	private final boolean extent;

	private LocationPartType(final String value, final boolean horizontal, final boolean extent) {
		super(value);
		this.horizontal = horizontal;
		this.extent = extent;
	}

	public boolean isHorizontal() {
		return horizontal;
	}

	public boolean isExtent() {
		return extent;
	}

	/**
	 * The edge facing the given one: left and right, top and bottom. An extent has no opposite
	 * edge and is returned as it is.
	 */
	public static LocationPartType opposite(final LocationPartType part) {
		// == is enough, since these constants are the only instances.
		if (part == LEFT) {
			return RIGHT;
		}
		if (part == RIGHT) {
			return LEFT;
		}
		if (part == TOP) {
			return BOTTOM;
		}
		if (part == BOTTOM) {
			return TOP;
		}
		// Width and height fall through and come back unchanged; so does null, which matches none
		// of the checks.
		return part;
	}
}
