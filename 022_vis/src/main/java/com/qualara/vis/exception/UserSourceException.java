package com.qualara.vis.exception;

/**
 * Thrown when a user data source cannot be found or used.
 */
public class UserSourceException extends VisualizationException {

	/**
	 * The message is used as given.
	 */
	public UserSourceException(String message) {
		super(message);
	}
}
