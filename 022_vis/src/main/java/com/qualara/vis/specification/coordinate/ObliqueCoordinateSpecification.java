package com.qualara.vis.specification.coordinate;

/**
 * Draws a third dimension obliquely on two.
 */
public class ObliqueCoordinateSpecification extends CoordinateTransformSpecification {

	public ObliqueCoordinateSpecification() {
		super();
	}

	/** @return the angle between the x and y axes, in degrees; null when not given */
	public Double getTheta() {
		// In degrees, not radians; e.g. 90 sets the axes square to each other.
		return getAttributeAsDouble("theta");
	}
}
