package com.qualara.vis.exception;

/**
 * Thrown when a value that should be a date cannot be read as one.
 */
public class DataNotDateException extends VisualizationException {

	/**
	 * The quotes around the value show any leading or trailing spaces.
	 */
	public DataNotDateException(String name, String value, Throwable cause) {
		super("Not a date in " + name + ": '" + value + "'", cause);
	}
}
