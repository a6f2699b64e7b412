/*
 * Closed set of methods a smoothing statistic can use, kept under SmoothStatisticSpecification's
 * "method" attribute through getMethod and setMethod. The twelve constants are the only instances
 * because the constructor is private, and get maps a string to one of them through EnumeratedType.
 */
package com.qualara.vis.specification.statistic;

import com.qualara.vis.specification.EnumeratedType;

/**
 * The methods of smoothing statistics.
 */
public final class SmoothMethodType extends EnumeratedType {

	public static final SmoothMethodType LINEAR = new SmoothMethodType("linear");
	public static final SmoothMethodType QUADRATIC = new SmoothMethodType("quadratic");
	public static final SmoothMethodType CUBIC = new SmoothMethodType("cubic");
	public static final SmoothMethodType POLYNOMIAL = new SmoothMethodType("polynomial");
	public static final SmoothMethodType LOG = new SmoothMethodType("log");
	public static final SmoothMethodType POWER = new SmoothMethodType("power");
	public static final SmoothMethodType LOESS = new SmoothMethodType("loess");
	public static final SmoothMethodType MEAN = new SmoothMethodType("mean");
	public static final SmoothMethodType MEDIAN = new SmoothMethodType("median");
	public static final SmoothMethodType TRIM = new SmoothMethodType("trim");
	/**
	 * PIECEWISE pairs with the cutpoints attribute, which
	 * SmoothStatisticSpecification.getCutpoints describes as the points where the pieces meet.
	 */
	public static final SmoothMethodType PIECEWISE = new SmoothMethodType("piecewise");
	public static final SmoothMethodType MONOTONIC = new SmoothMethodType("monotonic");

	private SmoothMethodType(String value) {
		super(value);
	}

	/**
	 * Delegates the lookup to EnumeratedType, passing this class.
	 */
	public static SmoothMethodType get(String value) {
		return EnumeratedType.get(value, SmoothMethodType.class);
	}
}
