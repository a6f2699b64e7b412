package com.qualara.vis.specification.element;

/**
 * A filled area between a line through the positions of the cases and the base.
 */
public class AreaSpecification extends BoundarySpecification {

	/**
	 * Inherits all boundary attributes, including closed and the break representation.
	 */
	public AreaSpecification() {
		super();
	}
}
