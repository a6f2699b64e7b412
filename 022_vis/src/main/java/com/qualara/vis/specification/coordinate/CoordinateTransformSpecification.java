package com.qualara.vis.specification.coordinate;

import com.qualara.vis.specification.AbstractSpecification;

/**
 * A transformation of a coordinate system.
 */
public abstract class CoordinateTransformSpecification extends AbstractSpecification {

	/**
	 * Protected: only subclasses, each a particular transform, are made.
	 */
	protected CoordinateTransformSpecification() {
		super();
	}
}
