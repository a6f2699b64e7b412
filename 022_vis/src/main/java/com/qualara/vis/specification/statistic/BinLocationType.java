/*
 * Centroid is the only location defined; get passes a string and this class to EnumeratedType.get
 * to find the matching constant.
 */
package com.qualara.vis.specification.statistic;

import com.qualara.vis.specification.EnumeratedType;

/**
 * Where a bin's point is placed.
 */
public final class BinLocationType extends EnumeratedType {

	public static final BinLocationType CENTROID = new BinLocationType("centroid");

	private BinLocationType(String value) {
		super(value);
	}

	public static BinLocationType get(String value) {
		return EnumeratedType.get(value, BinLocationType.class);
	}
}
