package com.qualara.vis.specification.coordinate;

/**
 * Turns the first dimension into angles and the second into radii.
 */
public class PolarTransformSpecification extends CoordinateTransformSpecification {

	/**
	 * No attributes: the order of the dimensions decides which becomes the angle and which the
	 * radius.
	 */
	public PolarTransformSpecification() {
		super();
	}
}
