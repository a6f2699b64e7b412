/*
 * Fixed set of bin shapes, one final constant each; the private constructor keeps the set closed,
 * and get maps a string to a constant through EnumeratedType.
 */
package com.qualara.vis.specification.statistic;

import com.qualara.vis.specification.EnumeratedType;

/**
 * The shapes of bins.
 */
public final class GridType extends EnumeratedType {

	public static final GridType SQUARE = new GridType("square");
	public static final GridType HEX = new GridType("hex");
	public static final GridType DOT = new GridType("dot");
	public static final GridType VORONOI = new GridType("voronoi");

	private GridType(String value) {
		super(value);
	}

	public static GridType get(String value) {
		return EnumeratedType.get(value, GridType.class);
	}
}
