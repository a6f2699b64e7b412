package com.qualara.vis.specification.element;

/**
 * A path joining the positions of the cases in the order of the data.
 */
public class PathSpecification extends BoundarySpecification {

	/**
	 * Joins the cases in data order, unlike LineSpecification, which orders them by x.
	 */
	public PathSpecification() {
		super();
	}
}
