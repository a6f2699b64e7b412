package com.qualara.vis.specification.element;

/**
 * A line joining the positions of the cases in the order of x.
 */
public class LineSpecification extends BoundarySpecification {

	/**
	 * Differs from PathSpecification only in joining the positions in x order.
	 */
	public LineSpecification() {
		super();
	}
}
