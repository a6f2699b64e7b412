package com.qualara.vis.exception;

/**
 * Thrown when a visualization specification cannot be used.
 */
public class VisualizationSpecificationException extends VisualizationException {

	/**
	 * The message should say why the specification cannot be used.
	 */
	public VisualizationSpecificationException(String message) {
		super(message);
	}
}
