package com.qualara.vis.specification.coordinate;

/**
 * Magnifies the coordinates around a focus.
 */
public class FishEyeTransformSpecification extends CoordinateTransformSpecification {

	public FishEyeTransformSpecification() {
		super();
	}

	/** @return the magnification at the focus (0 is none); null when not given */
	public Double getDistortion() {
		// Only a reader: the distortion comes from the specification.
		return getAttributeAsDouble("distortion");
	}
}
