package com.qualara.vis.specification.style;

/**
 * The view of a style that applies to lines (axis lines, gridlines, tick marks).
 */
public interface LineStyle {

	/**
	 * From this view, a line needs only the style's id.
	 */
	String getId();
}
