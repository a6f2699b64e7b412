package com.qualara.vis.specification.style;

import com.qualara.vis.specification.EnumeratedType;

/**
 * The labelInside values of a style: whether labels go inside the graphic they label.
 */
public final class LabelInsideType extends EnumeratedType {

	/**
	 * Strings rather than a Boolean, so auto can stand beside true and false as a third choice.
	 */
	public static final LabelInsideType TRUE = new LabelInsideType("true");
	public static final LabelInsideType FALSE = new LabelInsideType("false");
	public static final LabelInsideType AUTO = new LabelInsideType("auto");

	private LabelInsideType(final String value) {
		super(value);
	}
}
