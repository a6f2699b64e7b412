package com.qualara.vis.exception;

/**
 * Thrown when a specification document fails validation against its schema.
 */
public class ValidationException extends VisualizationException {

	/**
	 * Takes a cause only, so the message is the cause's toString.
	 */
	public ValidationException(Throwable cause) {
		super(cause);
	}
}
