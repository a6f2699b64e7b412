package com.qualara.vis.specification.coordinate;

/**
 * Shrinks the coordinates into an inset of the cell.
 */
public class InsetTransformSpecification extends CoordinateTransformSpecification {

	public InsetTransformSpecification() {
		super();
	}

	/** @return the inset on each side as a fraction of the panel; null when not given */
	public Double getInset() {
		// A fraction, not a length: e.g. 0.1 takes a tenth of the panel off each side.
		return getAttributeAsDouble("inset");
	}
}
