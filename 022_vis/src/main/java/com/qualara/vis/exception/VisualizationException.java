package com.qualara.vis.exception;

/**
 * Base of the checked exceptions the visualization engine reports to its callers.
 */
public class VisualizationException extends Exception {

	/**
	 * No message and no cause, so getMessage returns null.
	 */
	public VisualizationException() {
	}

	public VisualizationException(String message) {
		super(message);
	}

	public VisualizationException(Throwable cause) {
		super(cause);
	}

	public VisualizationException(String message, Throwable cause) {
		super(message, cause);
	}
}
