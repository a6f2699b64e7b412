package com.qualara.vis.specification.coordinate;

/**
 * Draws the dimensions as parallel axes.
 */
public class ParallelCoordinatesSpecification extends CoordinateTransformSpecification {

	/**
	 * No attributes: the transform is fully given by its type.
	 */
	public ParallelCoordinatesSpecification() {
		super();
	}
}
