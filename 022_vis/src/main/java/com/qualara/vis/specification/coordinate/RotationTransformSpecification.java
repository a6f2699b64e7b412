package com.qualara.vis.specification.coordinate;

/**
 * Rotates the coordinates.
 */
public class RotationTransformSpecification extends CoordinateTransformSpecification {

	public RotationTransformSpecification() {
		super();
	}
}
