package com.qualara.vis.exception;

/**
 * Thrown when a label refers to a column it cannot label.
 */
public class BadLabelColumnException extends VisualizationException {

	/**
	 * Both names are quoted as given; a null shows as null.
	 */
	public BadLabelColumnException(String label, String column) {
		super("Label '" + label + "' cannot label column '" + column + "'");
	}
}
