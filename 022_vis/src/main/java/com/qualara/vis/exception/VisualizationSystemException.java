package com.qualara.vis.exception;

/**
 * Thrown when the system cannot provide what the visualization needs.
 */
public class VisualizationSystemException extends VisualizationException {

	/**
	 * The message should say what the system cannot provide.
	 */
	public VisualizationSystemException(String message) {
		super(message);
	}
}
