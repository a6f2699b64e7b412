/*
 * Three shared stroke-linecap constants, butt, round and square, each holding its attribute name;
 * the private constructor means no other instances can be made outside.
 */
package com.qualara.vis.specification.style;

import com.qualara.vis.specification.EnumeratedType;

/**
 * The stroke-linecap values of a style.
 */
public final class StrokeCapType extends EnumeratedType {

	public static final StrokeCapType BUTT = new StrokeCapType("butt");
	public static final StrokeCapType ROUND = new StrokeCapType("round");
	public static final StrokeCapType SQUARE = new StrokeCapType("square");

	private StrokeCapType(final String value) {
		super(value);
	}
}
