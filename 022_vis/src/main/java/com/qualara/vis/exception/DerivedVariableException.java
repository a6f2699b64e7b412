/*
 * Reports a derived variable whose expression cannot be used; every message starts with the id and
 * expression, e.g. ("total", "a+", "no operand") gives "Bad expression for derived variable
 * 'total': a+ (no operand)".
 */
package com.qualara.vis.exception;

/**
 * Thrown when the expression of a derived variable cannot be used.
 */
public class DerivedVariableException extends VisualizationException {

	public DerivedVariableException(String id, String expression) {
		super("Bad expression for derived variable '" + id + "': " + expression);
	}

	public DerivedVariableException(String id, String expression, String reason) {
		super("Bad expression for derived variable '" + id + "': " + expression + " (" + reason + ")");
	}

	public DerivedVariableException(String id, String expression, Throwable cause) {
		super("Bad expression for derived variable '" + id + "': " + expression, cause);
	}
}
