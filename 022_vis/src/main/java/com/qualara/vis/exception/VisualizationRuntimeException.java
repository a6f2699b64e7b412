package com.qualara.vis.exception;

/**
 * Unchecked failure of the visualization engine (a fault in its use or its environment).
 */
public class VisualizationRuntimeException extends RuntimeException {

	/**
	 * Takes only a message; the cause stays empty.
	 */
	public VisualizationRuntimeException(String message) {
		super(message);
	}

	/**
	 * Wraps a cause; the message is then taken from it.
	 */
	public VisualizationRuntimeException(Throwable cause) {
		super(cause);
	}
}
