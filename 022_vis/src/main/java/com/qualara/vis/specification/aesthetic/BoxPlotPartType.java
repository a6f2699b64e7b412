/*
 * Declares, as shared constants of an enumerated type, the five parts of a boxplot schema that
 * labels can be attached to.
 */
package com.qualara.vis.specification.aesthetic;

import com.qualara.vis.specification.EnumeratedType;

/**
 * The part of a boxplot schema that labels are attached to.
 */
public final class BoxPlotPartType extends EnumeratedType {

	public static final BoxPlotPartType BOX = new BoxPlotPartType("box");
	public static final BoxPlotPartType MEDIAN = new BoxPlotPartType("median");
	public static final BoxPlotPartType WHISKERS = new BoxPlotPartType("whiskers");
	public static final BoxPlotPartType OUTLIERS = new BoxPlotPartType("outliers");
	public static final BoxPlotPartType EXTREMES = new BoxPlotPartType("extremes");

	/**
	 * Private, so these five constants are the only instances and callers can compare them by
	 * identity.
	 */
	private BoxPlotPartType(final String value) {
		super(value);
	}
}
