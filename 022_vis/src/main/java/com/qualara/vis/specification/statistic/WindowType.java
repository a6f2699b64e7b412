/*
 * Closed set of smoother windows, FIXED or KNN, held under SmoothStatisticSpecification's
 * "windowType" attribute; get maps a string to one of them through EnumeratedType.
 */
package com.qualara.vis.specification.statistic;

import com.qualara.vis.specification.EnumeratedType;

/**
 * The window of a smoother.
 */
public final class WindowType extends EnumeratedType {

	public static final WindowType FIXED = new WindowType("fixed");
	public static final WindowType KNN = new WindowType("knn");

	private WindowType(String value) {
		super(value);
	}

	public static WindowType get(String value) {
		return EnumeratedType.get(value, WindowType.class);
	}
}
