package com.qualara.vis.specification.style;

import com.qualara.vis.exception.SpecificationException;
import com.qualara.vis.specification.EnumeratedType;

/**
 * The labelLocationHorizontal and labelLocationVertical values of a style.
 */
public final class RelativeLocationType extends EnumeratedType {

	/**
	 * One set serves both the horizontal and vertical attributes, so this lookup accepts any of
	 * the five for either.
	 */
	public static final RelativeLocationType LEFT = new RelativeLocationType("left");
	public static final RelativeLocationType RIGHT = new RelativeLocationType("right");
	public static final RelativeLocationType TOP = new RelativeLocationType("top");
	public static final RelativeLocationType BOTTOM = new RelativeLocationType("bottom");
	public static final RelativeLocationType CENTER = new RelativeLocationType("center");

	private RelativeLocationType(final String value) {
		super(value);
	}

	/**
	 * Looks up the constant for an attribute or style sheet value. A missing value (null) gives null;
	 * a value that names no constant is refused.
	 *
	 * @throws SpecificationException for an unknown value
	 */
	public static RelativeLocationType get(final String key) {
		// A missing attribute is not an error, so null returns before a lookup that would refuse
		// it.
		if (key == null) {
			return null;
		}
		RelativeLocationType type = EnumeratedType.get(key, RelativeLocationType.class);
		// A value naming no constant throws rather than leaving the label without a location.
		if (type == null) {
			throw new SpecificationException("Unknown relative location '" + key + "'");
		}
		return type;
	}
}
