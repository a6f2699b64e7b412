package com.qualara.vis.specification.element;

/**
 * Points (symbols) drawn at the positions of the cases.
 */
public class PointSpecification extends ElementSpecification {

	/**
	 * Not a boundary, so it has no closed or break attributes.
	 */
	public PointSpecification() {
		super();
	}
}
