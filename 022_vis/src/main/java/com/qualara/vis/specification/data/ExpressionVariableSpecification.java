/*
 * A variable computed from an expression. The public constructor stores the expression text under
 * the expression attribute and sets the categorical flag, and getExpression reads the text back.
 */
package com.qualara.vis.specification.data;

import java.util.Collections;

/**
 * A variable computed from other variables by an expression.
 */
public class ExpressionVariableSpecification extends VariableSpecification {

	private static final String EXPRESSION = "expression";

	ExpressionVariableSpecification() {
		super(Collections.<String>emptyList());
	}

	public ExpressionVariableSpecification(String expression, Boolean categorical) {
		this();
		setAttribute(EXPRESSION, expression);
		setCategorical(categorical);
	}

	public String getExpression() {
		return getAttributeAsString(EXPRESSION);
	}
}
