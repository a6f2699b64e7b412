package com.qualara.vis.specification.facet;

/**
 * Crosses its operands: a cell for each combination of their values (a * b).
 */
public class CrossSpecification extends ExpressionSpecification {

	/**
	 * Keeps its operands in order; it only names the crossing operator.
	 */
	public CrossSpecification() {
		super();
	}
}
