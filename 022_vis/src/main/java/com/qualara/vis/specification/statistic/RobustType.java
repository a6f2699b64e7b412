/*
 * Closed set of weighting functions for robust smoothing, held under
 * SmoothStatisticSpecification's "robust" attribute through getRobust and setRobust. Its eight
 * constants are the only instances because the constructor is private, and get turns a string into
 * one of them via EnumeratedType.
 */
package com.qualara.vis.specification.statistic;

import com.qualara.vis.specification.EnumeratedType;

/**
 * The weighting functions of robust smoothing.
 */
public final class RobustType extends EnumeratedType {

	public static final RobustType ANDREWS = new RobustType("andrews");
	public static final RobustType BIWEIGHT = new RobustType("biweight");
	public static final RobustType CAUCHY = new RobustType("cauchy");
	public static final RobustType FAIR = new RobustType("fair");
	public static final RobustType HUBER = new RobustType("huber");
	public static final RobustType LOGISTIC = new RobustType("logistic");
	public static final RobustType TALWAR = new RobustType("talwar");
	public static final RobustType WELSCH = new RobustType("welsch");

	private RobustType(String value) {
		super(value);
	}

	public static RobustType get(String value) {
		return EnumeratedType.get(value, RobustType.class);
	}
}
