package com.qualara.vis.specification.coordinate;

/**
 * Keeps one scale for all dimensions, so that shapes are not stretched.
 */
public class SameRatioCoordinateSpecification extends CoordinateTransformSpecification {

	public SameRatioCoordinateSpecification() {
		super();
	}

	/**
	 * @return whether the drawing is centred in the room left over, or null
	 */
	public Boolean getCentered() {
		// Only a reader; the CoordinatesSpecification constructor adds this transform without
		// setting it.
		return getAttributeAsBoolean("centered");
	}
}
