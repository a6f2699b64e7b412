package com.qualara.vis.specification.style;

import com.qualara.vis.specification.EnumeratedType;

/**
 * The labelLocationHorizontal and labelLocationVertical values of a style.
 */
public final class RelativeLocationType extends EnumeratedType {

	public static final RelativeLocationType LEFT = new RelativeLocationType("left");
	public static final RelativeLocationType RIGHT = new RelativeLocationType("right");
	public static final RelativeLocationType TOP = new RelativeLocationType("top");
	public static final RelativeLocationType BOTTOM = new RelativeLocationType("bottom");
	public static final RelativeLocationType CENTER = new RelativeLocationType("center");

	private RelativeLocationType(final String value) {
		super(value);
	}

	/**
	 * Looks up the constant for an attribute value. A missing value (null) gives null.
	 */
	public static RelativeLocationType get(final String key) {
		if (key == null) {
			return null;
		}
		return EnumeratedType.get(key, RelativeLocationType.class);
	}
}
