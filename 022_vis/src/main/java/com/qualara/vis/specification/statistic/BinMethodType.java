/*
 * Three shared constants, aggregate, allDimensions and notResponse, pick the dimensions a bin
 * statistic bins over; BinStatisticSpecification stores the choice in its method attribute.
 */
package com.qualara.vis.specification.statistic;

import com.qualara.vis.specification.EnumeratedType;

/**
 * The dimensions a bin statistic bins over.
 */
public final class BinMethodType extends EnumeratedType {

	public static final BinMethodType AGGREGATE = new BinMethodType("aggregate");
	public static final BinMethodType ALL_DIMENSIONS = new BinMethodType("allDimensions");
	public static final BinMethodType NOT_RESPONSE = new BinMethodType("notResponse");

	private BinMethodType(String value) {
		super(value);
	}
}
