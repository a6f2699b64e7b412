/*
 * Seven shared constants for placing a background image: stretch, zoom, center, or one of the
 * sides left, right, top and bottom, each carrying the name written in style attributes.
 */
package com.qualara.vis.specification.style;

import com.qualara.vis.specification.EnumeratedType;

/**
 * The background-method values of a style: how a background image is placed.
 */
public final class ImageStrategyType extends EnumeratedType {

	public static final ImageStrategyType STRETCH = new ImageStrategyType("stretch");
	public static final ImageStrategyType ZOOM = new ImageStrategyType("zoom");
	public static final ImageStrategyType CENTER = new ImageStrategyType("center");
	public static final ImageStrategyType LEFT = new ImageStrategyType("left");
	public static final ImageStrategyType RIGHT = new ImageStrategyType("right");
	public static final ImageStrategyType TOP = new ImageStrategyType("top");
	public static final ImageStrategyType BOTTOM = new ImageStrategyType("bottom");

	/**
	 * Private, so these seven constants are the only instances that code outside the class can
	 * obtain.
	 */
	private ImageStrategyType(final String value) {
		super(value);
	}
}
