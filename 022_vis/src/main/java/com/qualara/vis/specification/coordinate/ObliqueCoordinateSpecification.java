package com.qualara.vis.specification.coordinate;

/**
 * Draws a third dimension obliquely on two.
 */
public class ObliqueCoordinateSpecification extends CoordinateTransformSpecification {

	public ObliqueCoordinateSpecification() {
		super();
	}
}
