package com.qualara.vis.specification.facet;

/**
 * Pairs its operands value by value (a . b).
 */
public class DotSpecification extends ExpressionSpecification {

	/**
	 * Keeps its operands in order; it only names the dot operator.
	 */
	public DotSpecification() {
		super();
	}
}
