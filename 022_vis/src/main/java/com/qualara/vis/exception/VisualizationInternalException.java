package com.qualara.vis.exception;

/**
 * Unchecked failure inside the visualization engine: a fault of the engine itself rather than of
 * its input. Other throwables met while building are wrapped by {@link #create(Throwable)}.
 */
public class VisualizationInternalException extends RuntimeException {

	/**
	 * Protected, so outside subclasses an instance comes from create.
	 */
	protected VisualizationInternalException() {
	}

	protected VisualizationInternalException(Throwable cause) {
		super(cause);
	}

	/**
	 * Wraps the given throwable; one that already is an internal exception is returned as it is.
	 */
	public static VisualizationInternalException create(Throwable cause) {
		// Returned as it is, so wrapping twice never nests one internal exception in another.
		if (cause instanceof VisualizationInternalException) {
			return (VisualizationInternalException) cause;
		}
		return new VisualizationInternalException(cause);
	}
}
