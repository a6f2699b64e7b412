package com.qualara.vis.exception;

/**
 * Thrown when reading or writing data, maps or output fails.
 */
public class VisualizationIOException extends VisualizationException {

	/**
	 * The message is the cause's toString, as Exception(Throwable) gives.
	 */
	public VisualizationIOException(Throwable cause) {
		super(cause);
	}
}
