/*
 * Two-member closed set naming the centre of a region; RegionStatisticSpecification.setLocation
 * stores one, and get resolves a string to MEAN or MEDIAN through EnumeratedType.
 */
package com.qualara.vis.specification.statistic;

import com.qualara.vis.specification.EnumeratedType;

/**
 * The centre a region statistic's region is built around.
 */
public final class RegionLocationType extends EnumeratedType {

	public static final RegionLocationType MEAN = new RegionLocationType("mean");
	public static final RegionLocationType MEDIAN = new RegionLocationType("median");

	private RegionLocationType(String value) {
		super(value);
	}

	public static RegionLocationType get(String value) {
		return EnumeratedType.get(value, RegionLocationType.class);
	}
}
