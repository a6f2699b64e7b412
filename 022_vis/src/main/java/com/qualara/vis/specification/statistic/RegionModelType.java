/*
 * Closed set of region kinds, stored by RegionStatisticSpecification.setRegionType; the private
 * constructor admits only these five constants, and get resolves a string through EnumeratedType.
 */
package com.qualara.vis.specification.statistic;

import com.qualara.vis.specification.EnumeratedType;

/**
 * The kinds of region a region statistic builds.
 */
public final class RegionModelType extends EnumeratedType {

	public static final RegionModelType CONFIDENCE_MEAN = new RegionModelType("confidenceMean");
	public static final RegionModelType CONFIDENCE_INDIVIDUAL = new RegionModelType("confidenceIndividual");
	public static final RegionModelType RANGE = new RegionModelType("range");
	/**
	 * Value strings are camel case, such as "spreadSd", and differ in form from the constant
	 * names.
	 */
	public static final RegionModelType SPREAD_SD = new RegionModelType("spreadSd");
	public static final RegionModelType SPREAD_SE = new RegionModelType("spreadSe");

	private RegionModelType(String value) {
		super(value);
	}

	public static RegionModelType get(String value) {
		return EnumeratedType.get(value, RegionModelType.class);
	}
}
