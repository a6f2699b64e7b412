package com.qualara.vis.specification.facet;

import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.Specification;

/**
 * An operator of a faceting expression over its operands (variable references and expressions),
 * in order.
 */
public abstract class ExpressionSpecification extends AbstractSpecification {

	protected ExpressionSpecification() {
		super();
	}

	public void addOperand(AbstractSpecification operand) {
		add(operand);
	}

	public Specification[] getOperands() {
		// Every child counts as an operand, including children added by means other than
		// addOperand.
		return getChildren();
	}
}
