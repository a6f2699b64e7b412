package com.qualara.vis.specification.style;

import com.qualara.vis.specification.Length;

import java.awt.Color;

/**
 * The view of a style that applies to text: colour, font and visibility.
 */
public interface TextStyle {

	String getId();

	Color getColor();

	/**
	 * Boolean rather than boolean, so an unset property can be told from false.
	 */
	Boolean getFontBold();

	String getFontFamily();

	Boolean getFontItalic();

	Length getFontSize();

	Boolean getFontUnderline();

	Boolean getVisible();
}
