package com.qualara.vis.action.stylesheet;

/**
 * Thrown when a value of a style sheet statement is not valid for what it sets.
 */
public class ValueException extends RuntimeException {

	/**
	 * kind names what the value sets, giving e.g. "Invalid color value: x".
	 */
	public ValueException(String value, String kind) {
		super("Invalid " + kind + " value: " + value); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
