package com.qualara.vis.action.stylesheet;

/**
 * Thrown when a length of a style sheet statement can't be read.
 */
public class InvalidLengthException extends RuntimeException {

	/**
	 * The cause keeps the parsing failure that made the length unreadable.
	 */
	public InvalidLengthException(String value, Throwable cause) {
		super("Invalid length: " + value, cause); //$NON-NLS-1$
	}
}
