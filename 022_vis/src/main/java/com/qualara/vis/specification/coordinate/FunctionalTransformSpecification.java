package com.qualara.vis.specification.coordinate;

/**
 * Transforms the coordinates by a function.
 */
public class FunctionalTransformSpecification extends CoordinateTransformSpecification {

	public FunctionalTransformSpecification() {
		super();
	}
}
