package com.qualara.vis.specification.facet;

/**
 * Blends its operands: the cells of each side by side in one dimension (a + b).
 */
public class BlendSpecification extends ExpressionSpecification {

	/**
	 * Operands and their order come from ExpressionSpecification; this class only names the
	 * operator.
	 */
	public BlendSpecification() {
		super();
	}
}
