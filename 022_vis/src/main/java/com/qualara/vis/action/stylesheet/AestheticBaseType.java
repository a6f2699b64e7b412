package com.qualara.vis.action.stylesheet;

/**
 * The kind of value a style sheet statement sets, which decides how its values are checked and applied.
 */
public enum AestheticBaseType {
	COLOR, FONT, OTHER, PADDING, PATTERN, SHAPE, SIZE, STROKE, VISIBLE
}
