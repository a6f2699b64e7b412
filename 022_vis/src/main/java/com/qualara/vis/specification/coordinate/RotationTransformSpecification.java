package com.qualara.vis.specification.coordinate;

/**
 * Rotates the coordinates.
 */
public class RotationTransformSpecification extends CoordinateTransformSpecification {

	public RotationTransformSpecification() {
		super();
	}

	/** @return the angle of the turn, in degrees counterclockwise; null when not given */
	public Double getAngle() {
		// Counterclockwise, so a negative angle turns the coordinates clockwise.
		return getAttributeAsDouble("angle");
	}
}
