package com.qualara.vis.specification.coordinate;

import com.qualara.vis.specification.dimension.DimensionType;

/**
 * Reflects one dimension (x by default), in every cell or in every other one.
 */
public class ReflectionCoordinateSpecification extends CoordinateTransformSpecification {

	public ReflectionCoordinateSpecification() {
		super();
	}

	public DimensionType getDimension() {
		// Names the dimension by type, not by index as the transpose transform does.
		return getAttributeAsEnumerated("dimension", DimensionType.class);
	}

	/**
	 * @return whether only every other cell is reflected, or null
	 */
	public Boolean getAlternating() {
		return getAttributeAsBoolean("alternating");
	}
}
