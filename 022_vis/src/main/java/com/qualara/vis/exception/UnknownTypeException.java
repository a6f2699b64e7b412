package com.qualara.vis.exception;

/**
 * Thrown when a type name is not known.
 */
public class UnknownTypeException extends VisualizationException {

	/**
	 * The type is printed as given, without quotes.
	 */
	public UnknownTypeException(String type) {
		super("Unknown type: " + type);
	}
}
