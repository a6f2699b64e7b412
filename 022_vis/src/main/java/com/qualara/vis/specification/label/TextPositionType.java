package com.qualara.vis.specification.label;

import com.qualara.vis.specification.EnumeratedType;

/**
 * The vertical position of a text run: normal, superscript or subscript.
 */
public final class TextPositionType extends EnumeratedType {

	/**
	 * The constructor is private, so these three are the only positions: NORMAL stays on the
	 * baseline, the other two raise or lower the run.
	 */
	public static final TextPositionType NORMAL = new TextPositionType("normal");
	public static final TextPositionType SUPERSCRIPT = new TextPositionType("superscript");
	public static final TextPositionType SUBSCRIPT = new TextPositionType("subscript");

	private TextPositionType(final String value) {
		super(value);
	}
}
