package com.qualara.vis.specification.layout;

import com.qualara.vis.specification.EnumeratedType;

/**
 * How a location part of a frame is set: fixed, same as another frame, attached to another frame or sized to its content.
 */
public final class LocationMethodType extends EnumeratedType {

	/**
	 * FIXED goes with a length, SAME and ATTACH with another frame, and SIZE_TO_CONTENT takes the
	 * size from the frame's content.
	 */
	public static final LocationMethodType FIXED = new LocationMethodType("fixed");
	public static final LocationMethodType SAME = new LocationMethodType("same");
	public static final LocationMethodType ATTACH = new LocationMethodType("attach");
	public static final LocationMethodType SIZE_TO_CONTENT = new LocationMethodType("sizeToContent");

	private LocationMethodType(final String value) {
		super(value);
	}
}
