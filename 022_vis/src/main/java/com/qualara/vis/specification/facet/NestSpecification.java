package com.qualara.vis.specification.facet;

/**
 * Nests the first operand within the values of the second (a / b).
 */
public class NestSpecification extends ExpressionSpecification {

	/**
	 * Adds no state of its own. The type alone marks the operator as nesting.
	 */
	public NestSpecification() {
		super();
	}
}
