package com.qualara.vis.exception;

/**
 * Thrown when the variables of an algebra result cannot be matched.
 */
public class MultipleResultVarSetException extends VisualizationException {

	/**
	 * The message is used as given, with no prefix.
	 */
	public MultipleResultVarSetException(String message) {
		super(message);
	}
}
