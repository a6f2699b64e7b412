/*
 * Closed set of the six possible orders of day, month and year (3 × 2 × 1 = 6); each value string
 * spells the order by initials, so YEAR_MONTH_DAY is "ymd".
 */
package com.qualara.vis.specification.format;

import com.qualara.vis.specification.EnumeratedType;

/**
 * The order of day, month and year in a date.
 */
public final class MdyOrderType extends EnumeratedType {

	public static final MdyOrderType DAY_MONTH_YEAR = new MdyOrderType("dmy");
	public static final MdyOrderType DAY_YEAR_MONTH = new MdyOrderType("dym");
	public static final MdyOrderType MONTH_DAY_YEAR = new MdyOrderType("mdy");
	public static final MdyOrderType MONTH_YEAR_DAY = new MdyOrderType("myd");
	public static final MdyOrderType YEAR_DAY_MONTH = new MdyOrderType("ydm");
	public static final MdyOrderType YEAR_MONTH_DAY = new MdyOrderType("ymd");

	private MdyOrderType(final String value) {
		super(value);
	}
}
