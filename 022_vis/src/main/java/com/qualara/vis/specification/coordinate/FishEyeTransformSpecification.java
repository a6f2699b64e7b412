package com.qualara.vis.specification.coordinate;

/**
 * Magnifies the coordinates around a focus.
 */
public class FishEyeTransformSpecification extends CoordinateTransformSpecification {

	public FishEyeTransformSpecification() {
		super();
	}
}
