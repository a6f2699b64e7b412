/*
 * The three dimensions x, y and z as fixed constants. ReflectionCoordinateSpecification reads its
 * dimension attribute as one of them.
 */
package com.qualara.vis.specification.dimension;

import com.qualara.vis.specification.EnumeratedType;

/**
 * The dimensions of a coordinate system.
 */
public final class DimensionType extends EnumeratedType {

	public static final DimensionType X = new DimensionType("x");
	public static final DimensionType Y = new DimensionType("y");
	public static final DimensionType Z = new DimensionType("z");

	private DimensionType(String value) {
		super(value);
	}
}
