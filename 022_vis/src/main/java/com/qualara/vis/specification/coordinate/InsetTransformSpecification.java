package com.qualara.vis.specification.coordinate;

/**
 * Shrinks the coordinates into an inset of the cell.
 */
public class InsetTransformSpecification extends CoordinateTransformSpecification {

	public InsetTransformSpecification() {
		super();
	}
}
