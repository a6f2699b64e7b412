package com.qualara.vis.exception;

/**
 * Thrown when numeric data is needed but the data cannot be read as numbers.
 */
public class DataNotNumericException extends VisualizationException {

	/**
	 * Keeps the cause, so its message and trace stay reachable through getCause.
	 */
	public DataNotNumericException(String name, Throwable cause) {
		super("Data is not numeric: " + name, cause);
	}
}
